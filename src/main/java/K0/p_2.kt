package K0

object p_2 {
    @JvmField val d = j(true)
    @JvmField val e = j(false)
}
