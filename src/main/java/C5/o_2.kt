package C5

/** A method call: [a] the method name, [b] its arguments. */
class o_2(@JvmField val a: String, @JvmField val b: Any?)
