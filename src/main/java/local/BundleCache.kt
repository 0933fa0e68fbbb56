package local

/** Kind 20 keeps bundles in a HashMap [backing]; any other kind in the SqlDatabase [backing]. */
class BundleCache(@JvmField val kind: Int, @JvmField val backing: Any)
