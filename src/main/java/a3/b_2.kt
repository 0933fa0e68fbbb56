package a3

object b_2 {
    /** The error for a failed check, with the formatted message; the caller throws it. */
    @JvmStatic
    fun o(format: String, vararg args: Any?) = AssertionError("INTERNAL ASSERTION FAILED: " + String.format(format, *args))
}
