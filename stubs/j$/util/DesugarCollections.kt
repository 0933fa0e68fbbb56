// Stands in for the desugaring library's DesugarCollections.
package `j$`.util

import java.util.Collections

object DesugarCollections {
    @JvmStatic
    fun <T> unmodifiableSet(set: Set<T>): Set<T> = Collections.unmodifiableSet(set)
}
