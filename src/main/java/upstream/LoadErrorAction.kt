package upstream

/** What to do after a load error. */
class LoadErrorAction(@JvmField val retry: Boolean)
