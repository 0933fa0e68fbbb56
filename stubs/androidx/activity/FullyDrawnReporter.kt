// Stands in for androidx.activity's FullyDrawnReporter: reportFullyDrawn() reports the activity fully drawn.
package androidx.activity

class FullyDrawnReporter {
    @JvmField
    var reported = false

    companion object {
        @JvmStatic
        fun reportFullyDrawn(reporter: FullyDrawnReporter) {
            reporter.reported = true
        }
    }
}
