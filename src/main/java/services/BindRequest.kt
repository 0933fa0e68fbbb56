/*
 * A bind intent paired with the task source that its result is set on.
 */
package services

import android.content.Intent
import com.google.android.gms.tasks.TaskCompletionSource

class BindRequest(@JvmField val intent: Intent, @JvmField val taskSource: TaskCompletionSource<Void?>)
