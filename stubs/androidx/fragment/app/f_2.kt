// Stands in for the fragment library's animation effect; b is its animation info.
package androidx.fragment.app

class f_2(@JvmField val b: Any?)
