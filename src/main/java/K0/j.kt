package K0

/** What to do after a load error: [a] is true to retry. */
class j(@JvmField val a: Boolean)
