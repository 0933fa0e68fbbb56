package J5

/** Picks the ID3 frames to decode, by frame id. */
fun interface l_2 {
    fun a(id: String): Boolean
}
