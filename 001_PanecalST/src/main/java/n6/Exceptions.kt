package n6

/** A formula sent to the evaluator still holds "=". */
class EqualsSignException : RuntimeException()

/** A formula sent to the evaluator still holds "→". */
class ArrowException : RuntimeException()
