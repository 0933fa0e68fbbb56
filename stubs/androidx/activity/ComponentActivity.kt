// Stands in for androidx.activity's ComponentActivity: it counts menu invalidations, and its fully-drawn report executor holds the runnable waiting to run.
package androidx.activity

class ComponentActivity {
    @JvmField
    var menuInvalidations = 0

    /**
     * Only counts; the real method invalidates the options menu.
     */
    fun invalidateMenu() {
        menuInvalidations++
    }

    class ReportFullyDrawnExecutorImpl(@JvmField var currentRunnable: Runnable?)
}
