/*
 * Passes a message and a condition to Check.hardAssert, which throws AssertionError when the
 * condition is false.
 */
package assertions

import checks.Check

object Assertions {
    @JvmStatic
    fun check(message: String, condition: Boolean) = Check.hardAssert(message, condition)
}
