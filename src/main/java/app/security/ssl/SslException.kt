package app.security.ssl

/**
 * The secure socket factory could not be set up; the message says why.
 */
class SslException(message: String) : Exception(message)
