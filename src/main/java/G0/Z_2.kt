package G0

interface Z_2 {
    fun l()
}
