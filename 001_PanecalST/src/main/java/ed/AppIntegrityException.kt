package ed

/** The app failed one of its start checks (native check, permissions, signing certificate). */
class AppIntegrityException(message: String) : RuntimeException(message)
