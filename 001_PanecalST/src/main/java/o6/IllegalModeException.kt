package o6

/** A mode setting has a value that the code does not handle. */
class IllegalModeException : RuntimeException()
