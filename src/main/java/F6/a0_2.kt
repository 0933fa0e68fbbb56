package F6

object a0_2 {
    @JvmStatic
    fun <T> c(initial: T) = g0_2(initial)
}
