package X3

/** A change of type [a] to document [b]. */
class f_2(@JvmField val a: e_2, @JvmField val b: a4.Document)
