/*
 * Declares a singleton object that has no state or members of its own.
 */
package app.channel

object JsonMethodCodec
