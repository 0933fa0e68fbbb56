package C0

/** The RTP reader of a loadable: [h] is set once it read its first packet, [i] the first timestamp, [j] the first sequence number. */
class Reader(@JvmField var h: Boolean, @JvmField var i: Long, @JvmField var j: Int)
