/*
 * Declares a singleton object that holds no state and has no members.
 */
package app.channel

object StandardMethodCodec
