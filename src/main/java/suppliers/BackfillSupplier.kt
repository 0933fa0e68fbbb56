/*
 * Supplies a backfill result chosen by kind: kind 23 runs task.backfill(), and any other kind
 * supplies null.
 */
package suppliers

import java.util.function.Supplier
import local.IndexBackfillTask

class BackfillSupplier(@JvmField val task: IndexBackfillTask, @JvmField val kind: Int) : Supplier<Any?> {
    override fun get(): Any? = when (kind) {
        23 -> task.backfill()
        else -> null
    }
}
