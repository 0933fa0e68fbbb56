package checks

object Check {
    @JvmStatic
    fun hardAssert(message: String, condition: Boolean) {
        if (!condition) throw AssertionError(message)
    }

    /** The error for a failed check, with the formatted message. */
    @JvmStatic
    fun fail(format: String, vararg args: Any?) = AssertionError("INTERNAL ASSERTION FAILED: " + String.format(format, *args))
}
