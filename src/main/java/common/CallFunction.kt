/*
 * Declares a function that takes a CallRequest and returns any value.
 */
package common

import calls.CallRequest

interface CallFunction {
    fun apply(request: CallRequest): Any?
}
