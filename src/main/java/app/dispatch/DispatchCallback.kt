package app.dispatch

import calls.CallRequest
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.function.Supplier
import local.GarbageCollector
import local.GcParams

/**
 * Kind 25 hands a finished call's result to its request; kind 28 runs a garbage collection.
 */
class DispatchCallback<T>(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val argument: Any?) : OnCompleteListener<T>, Supplier<Any?> {
    // Fixes T for the garbage collection, where no task gives it.
    constructor(kind: Int, collector: GarbageCollector, params: T) : this(kind, collector as Any?, params as Any?)

    override fun onComplete(task: Task<T>) {
        // Only kind 25 reacts to completion; every other kind ignores it.
        when (kind) {
            25 -> {
                val response = (argument as CallRequest).response
                if (task.isSuccessful) response.setResult(task.result) else response.setException(task.exception!!)
            }
        }
    }

    /**
     * Any kind other than 28 supplies null.
     */
    override fun get(): Any? = when (kind) {
        28 -> (target as GarbageCollector).collect(argument as GcParams)
        else -> null
    }
}
