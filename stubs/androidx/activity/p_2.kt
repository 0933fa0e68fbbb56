// Stands in for androidx.activity's FullyDrawnReporter: a() reports the activity fully drawn.
package androidx.activity

class p_2 {
    @JvmField
    var reported = false

    companion object {
        @JvmStatic
        fun a(reporter: p_2) {
            reporter.reported = true
        }
    }
}
