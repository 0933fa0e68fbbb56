// Stands in for the androidx-packaged holder of a video renderer (a).
package androidx.lifecycle

class K_2(@JvmField val a: Any?)
