// Stands in for a Play services internal helper that puts two ints into a map under their keys.
package com.google.android.gms.common.internal

object t_2 {
    @JvmStatic
    fun t(a: Int, map: HashMap<String, Any?>, aKey: String, b: Int, bKey: String) {
        map[aKey] = a
        map[bKey] = b
    }
}
