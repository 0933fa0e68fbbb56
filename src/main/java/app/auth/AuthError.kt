/*
 * An Exception that carries a string error code and an optional message.
 */
package app.auth

class AuthError(@JvmField val code: String, message: String?) : Exception(message)
