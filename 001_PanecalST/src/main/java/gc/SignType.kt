package gc

/** Which accepted certificate signed the package. */
enum class SignType { Debug, GooglePlay, Amazon, Unknown }
