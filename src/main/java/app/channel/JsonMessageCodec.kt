/*
 * Declares a singleton object that has no state or members.
 */
package app.channel

object JsonMessageCodec
