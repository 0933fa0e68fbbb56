// Stands in for androidx.activity's ComponentActivity: it only counts menu invalidations.
package androidx.activity

class o_2 {
    @JvmField
    var menuInvalidations = 0

    fun invalidateMenu() {
        menuInvalidations++
    }
}
