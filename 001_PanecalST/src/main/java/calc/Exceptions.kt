package calc

// The calculator's errors. Java callers catch them together in multi-catch and one after another,
// so they are unchecked and none extends another.

/** The formula cannot be read or evaluated ("Calculation error"). */
class SyntaxErrorException(message: String = "") : RuntimeException(message)

/** A value is outside a function's domain ("Calculation error"). */
class DomainErrorException : RuntimeException()

/** The result is not a number ("Calculation error"). */
class MathErrorException : RuntimeException()

/** The result is infinite or too large to be shown ("Overflow error"). */
class OverflowException : RuntimeException()

/** The value does not fit the bit length of a non-decimal radix ("Out of range(n bits)"). */
class OutOfRangeException : RuntimeException()

/** The calculation was cancelled; nothing is shown. */
class CalcCancelledException : RuntimeException()

/** The calculation was aborted; nothing is shown. */
class CalcAbortedException : RuntimeException()
