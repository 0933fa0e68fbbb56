package C0

class q_2(@JvmField val a: u_2, @JvmField val b: Int) : Runnable {
    override fun run() {
        when (b) {
            // The upstream format is known: the period is prepared.
            1 -> a.G = true
        }
    }
}
