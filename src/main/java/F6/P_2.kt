package F6

/** Kind 0 hands each value on to [a]. */
class P_2(@JvmField val a: f_2<Any?>, @JvmField val b: Int) : f_2<Any?> {
    override suspend fun emit(value: Any?) = a.emit(value)
}
