package app.datasource

class ErrorException(@JvmField val reason: Int) : java.io.IOException() {
    companion object {
        // An unspecified I/O error.
        const val DEFAULT_REASON = 2000
    }
}
