package calc

/**
 * The formulas or results calculated, oldest first. [position] is one below the entry that the
 * walk back ([previous]) shows last, so after [resetPosition] the first [previous] gives the
 * newest entry.
 */
class HistoryStack {
    private val entries = ArrayList<String>()

    @JvmField
    var position = -1

    fun push(entry: String) {
        entries.add(entry)
    }

    fun resetPosition() {
        position = entries.size - 1
    }

    /** The newest entry, or "" when there is none. */
    fun last(): Any = entries.lastOrNull() ?: ""

    /** The entry at [position], moving one older; "" once the oldest has been given. */
    fun previous(): Any = if (position >= 0) entries[position--] else ""

    fun get(index: Int): Any = entries[index]

    fun size(): Int = entries.size

    fun clear() {
        entries.clear()
        position = -1
    }

    /** The entries, oldest first, as saveState stores them. */
    fun toList(): List<String> = entries.toList()
}
