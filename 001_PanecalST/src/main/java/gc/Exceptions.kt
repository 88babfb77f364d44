package gc

/** The package is not licensed to run as this build. */
class LicenseException(message: String) : RuntimeException(message)

/** A calculation failed outside the evaluator's own errors. */
class CalculationException : RuntimeException()
