package i2

/** A preference row: key [a], value [b]. */
class c_2(@JvmField val a: String, @JvmField val b: Int)
