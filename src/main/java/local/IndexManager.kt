/*
 * Tracks the keys one user has indexed and whether the manager has started.
 */
package local

import auth.User

class IndexManager(@JvmField val user: User) {
    @JvmField
    val indexed = HashSet<Any?>()

    @JvmField
    var started = false

    fun start() {
        started = true
    }
}
