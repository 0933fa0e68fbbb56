/*
 * A connection with its executor and a connected flag.
 */
package work

import java.util.concurrent.Executor

class Connection(@JvmField val executor: Executor) {
    @JvmField
    var connected = false
}
