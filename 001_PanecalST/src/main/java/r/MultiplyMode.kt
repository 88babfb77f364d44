package r

/** What an implied multiplication such as "2(3)" becomes: ・ (binds tighter than × and ÷) or ×. */
enum class MultiplyMode {
    Dot, Cross;

    companion object {
        @JvmStatic fun index(mode: MultiplyMode): Int = mode.ordinal
    }
}
