package metadata

/** Picks the ID3 frames to decode, by frame id. */
fun interface FramePredicate {
    fun evaluate(id: String): Boolean
}
