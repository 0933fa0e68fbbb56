package g2

/** A basic message channel: messenger [a], name [b], codec [c]. */
class g_2(@JvmField val a: U5.c0_2, @JvmField val b: String, @JvmField val c: Any, taskQueue: Any?)
