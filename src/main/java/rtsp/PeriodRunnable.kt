package rtsp

class PeriodRunnable(@JvmField val period: RtspMediaPeriod, @JvmField val kind: Int) : Runnable {
    override fun run() {
        // Only kind 1 acts; other kinds leave the period unchanged.
        when (kind) {
            // The upstream format is known: the period is prepared.
            1 -> period.prepared = true
        }
    }
}
