/*
 * A functional interface that is called with a result, which may be null.
 */
package callbacks

fun interface CompletionHandler {
    fun complete(result: Any?)
}
