package C0

/** A loadable of track [b]; [y] and [z] are the position and RTP timestamp it seeks to. */
class f_2(@JvmField val b: Track, @JvmField val v: Reader?) {
    @JvmField var y = -9223372036854775807L
    @JvmField var z = -9223372036854775807L
}
