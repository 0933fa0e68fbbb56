package upstream

object Loader {
    @JvmField val RETRY = LoadErrorAction(true)
    @JvmField val DONT_RETRY = LoadErrorAction(false)
}
