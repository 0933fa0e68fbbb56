/*
 * Runs three jobs under Robolectric and prints each result. First, PlatformHelper's retry delay
 * for an IOException with count 3. Second, the change a DispatchHandler keeps after an ADDED and
 * then a MODIFIED change to one key. Third, what a DispatchRunnable writes to shared preferences
 * from a PreferencesQueue holding "a" and "b".
 */
package example

import app.dispatch.DispatchRunnable
import app.handler.DispatchHandler
import app.media.LoadErrorInfo
import app.util.PlatformHelper
import common.PreferencesQueue
import java.io.IOException
import java.util.ArrayDeque
import model.ChangeType
import model.DocKey
import model.Document
import model.DocumentChange
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The README's example: a caller that runs three jobs on the real classes and prints what comes back.
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        println("Retry delay after 3 errors: " + PlatformHelper.getRetryDelay(LoadErrorInfo(IOException(), 3)) + " ms")

        val changes = DispatchHandler(28)
        val key = DocKey("rooms/1")
        changes.addChange(DocumentChange(ChangeType.ADDED, Document(key)))
        changes.addChange(DocumentChange(ChangeType.MODIFIED, Document(key)))
        // The handler's target is a map keyed by DocKey, so both changes to "rooms/1" end up in
        // one entry.
        val merged = (changes.target as Map<*, *>)[key] as DocumentChange
        println("Merged change: " + merged.type + " " + merged.document.key.path)

        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("example", 0)
        DispatchRunnable(PreferencesQueue(preferences, "queue", ArrayDeque(listOf("a", "b")), ","), 28).run()
        // Prints null if the runnable stored nothing under "queue".
        println("Stored: " + preferences.getString("queue", null))
    }
}
