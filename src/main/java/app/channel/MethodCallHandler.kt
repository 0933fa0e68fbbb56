/*
 * Declares a handler that gets a method call and the result through which to answer it.
 */
package app.channel

interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: MethodResult)
}
