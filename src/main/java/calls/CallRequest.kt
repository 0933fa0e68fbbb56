/*
 * Holds a call's client context and the TaskCompletionSource that DispatchCallback of kind 25
 * completes.
 */
package calls

import com.google.android.gms.tasks.TaskCompletionSource
import remote.ClientContext

class CallRequest(@JvmField val context: ClientContext) {
    @JvmField
    val response = TaskCompletionSource<Any?>()
}
