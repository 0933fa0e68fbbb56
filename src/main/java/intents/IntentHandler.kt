/*
 * A functional interface that handles an Intent, which may be null.
 */
package intents

import android.content.Intent

fun interface IntentHandler {
    fun handleIntent(intent: Intent?)
}
