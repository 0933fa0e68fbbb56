package metadata

/** Decoded metadata: the frames as (id, body). */
class Metadata(@JvmField val frames: List<Pair<String, ByteArray>>)
