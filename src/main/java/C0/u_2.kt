package C0

import android.os.Handler
import java.io.IOException

/**
 * An RTSP media period. [e] holds its loaders (s_2), [f] the selected loads (r_2). [B] is the
 * pending seek, [A] the requested one, [C] a seek kept for the retry over TCP; [G] is set once
 * prepared, [J] once it uses TCP, [I] counts port binding retries.
 */
class u_2(@JvmField val b: Handler, @JvmField val d: Client, @JvmField val u: Listener) {
    @JvmField val e = ArrayList<Any?>()
    @JvmField val f = ArrayList<Any?>()
    @JvmField var A = -9223372036854775807L
    @JvmField var B = -9223372036854775807L
    @JvmField var C = -9223372036854775807L
    @JvmField var E = false
    @JvmField var G = false
    @JvmField var I = 0
    @JvmField var J = false
    @JvmField var y: IOException? = null
    @JvmField var z: w_2? = null

    fun i() = B != -9223372036854775807L

    /** The least position buffered by the running loaders; Long.MIN_VALUE (end of source) when none runs. */
    fun o(): Long = e.filter { !(it as s_2).d }.minOfOrNull { (it as s_2).b } ?: Long.MIN_VALUE

    /** Seeks to [positionUs]: it is pending until playback starts there. */
    fun f(positionUs: Long) {
        A = positionUs
        B = positionUs
    }

    companion object {
        /** Restarts [period] over TCP. */
        @JvmStatic
        fun h(period: u_2) {
            period.J = true
        }
    }
}
