package mediasource

/** A period of a timeline; [adGroupIndex] is -1 for content. */
data class PeriodId(@JvmField val periodUid: Any, @JvmField val adGroupIndex: Int) {
    fun isAd() = adGroupIndex != -1
}
