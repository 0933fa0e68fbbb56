/*
 * Holds a method name and its untyped arguments, which may be null.
 */
package app.channel

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?)
