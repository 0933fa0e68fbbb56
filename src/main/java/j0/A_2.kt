package j0

/** Decoded metadata: the frames as (id, body). */
class A_2(@JvmField val a: List<Pair<String, ByteArray>>)
