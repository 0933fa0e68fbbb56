/*
 * A single-method source that computes a result, which may be null.
 */
package support

fun interface ResultSource {
    fun compute(): Any?
}
