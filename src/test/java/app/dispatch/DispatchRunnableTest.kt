/*
 * Exercises DispatchRunnable, which chooses what to do with its target from an integer kind. Each
 * test builds a target, runs DispatchRunnable(target, kind) on the calling thread through run(),
 * and then checks the side effects. Work that lands on a TaskQueue is awaited with drain() before
 * any assertion, and rescheduled work is checked with assertNext. loadFont wires a
 * FontMetadataLoader to a callback that captures either the view or the error. Robolectric
 * supplies the application context, in-memory SQLite databases, shared preferences and ShadowLog
 * for reading log output.
 */
package app.dispatch

import actionqueue.ActionQueue
import actions.PendingAction
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.HandlerThread
import androidx.activity.ComponentActivity
import androidx.activity.FullyDrawnReporter
import androidx.lifecycle.Lifecycle.Event.ON_PAUSE
import androidx.lifecycle.Lifecycle.Event.ON_STOP
import androidx.lifecycle.ProcessLifecycleOwner
import async.DelayedTask
import async.TaskQueue
import async.TimerKind
import auth.User
import backfill.BackfillScheduler
import callbacks.CompletionHandler
import calls.CallRequest
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.unity3d.ads.IUnityAdsTokenListener
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager
import com.unity3d.services.ads.operation.show.ShowOperationState
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.view.ScarBannerContainer
import common.CallFunction
import common.PreferencesQueue
import counters.PendingTracker
import deferred.DeferredAction
import emoji.FontMetadataLoader
import emoji.LoaderCallback
import executors.SerialExecutor
import holders.CompositeHolder
import io.flutter.plugin.platform.q_2
import java.io.File
import java.io.FileNotFoundException
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.concurrent.FutureTask
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS
import java.util.function.Supplier
import jobs.GarbageCollectionJob
import jobs.Job
import jobs.JobState
import local.DatabaseSchema
import local.DocumentCache
import local.GarbageCollector
import local.GcParams
import local.IndexBackfillTask
import local.IndexManager
import local.SqlDatabase
import logging.DebugLog
import migration.MigrationTask
import model.DocKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import remote.ClientContext
import remote.ManagedStream
import remote.OnlineStateTracker
import remote.RemoteClient
import remote.StreamState
import remote.StreamTask
import services.BindRequest
import services.ResourceView
import streams.StreamCallback
import typeface.FontInfo
import work.Connection
import work.ConnectionHandle
import work.TimeoutWatcher

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Runs on the calling thread, so every side effect outside a TaskQueue is visible as soon as
     * this returns.
     */
    private fun run(target: Any, kind: Int) = DispatchRunnable(target, kind).run()

    // Waits until the queue's thread has run what was handed to it so far.
    private fun drain(queue: TaskQueue) = FutureTask { }.also(queue.executor::execute).get(5, SECONDS)

    /**
     * Checks that the handle is a DelayedTask wrapping a DispatchRunnable with this exact target
     * and kind, due within delayMs. getDelay shrinks as time passes, so the 5000 ms lower slack
     * allows for the time spent since scheduling.
     */
    private fun assertNext(handle: Any?, target: Any, kind: Int, delayMs: Long) {
        val next = (handle as DelayedTask).task as DispatchRunnable
        assertSame(target, next.target)
        assertEquals(kind, next.kind)
        assertTrue((handle.scheduledFuture as ScheduledFuture<*>).getDelay(MILLISECONDS) in delayMs - 5000..delayMs)
    }

    /**
     * Returns the ResourceView or Throwable handed to the callback. The null check after the run
     * shows that the loader drops its callback once it has reported.
     */
    private fun loadFont(uri: Uri, resultCode: Int): Any? {
        var result: Any? = null
        val loader = FontMetadataLoader(context, Supplier { FontInfo(uri, resultCode) })
        loader.callback = object : LoaderCallback {
            override fun onLoaded(view: ResourceView) { result = view }
            override fun onFailed(error: Throwable) { result = error }
        }
        run(loader, 6)
        assertNull(loader.callback)
        return result
    }

    @Test
    fun kind0RunsHostTaskOnSerialExecutor() {
        var ran = 0
        // The serial executor runs the task inline, so it has run exactly once by the time run()
        // returns.
        run(TaskHost(SerialExecutor { it.run() }, Runnable { ran++ }), 0)
        assertEquals(1, ran)
    }

    @Test
    fun kind1QuitsHandlerThread() {
        // looper waits until the thread's looper is ready.
        val thread = HandlerThread("t").apply { start(); looper }
        run(thread, 1)
        // Quitting only stops the looper; join waits up to 5 s for the thread itself to exit.
        thread.join(5000)
        assertFalse(thread.isAlive)
    }

    @Test
    fun kind2PerformsDeferredAction() {
        var performed = false
        run(DeferredAction { performed = true }, 2)
        assertTrue(performed)
    }

    @Test
    fun kind3CompletesWithNull() {
        // Starts non-null so that a null afterwards proves the handler was completed with null.
        var completed: Any? = 1
        run(CompletionHandler { completed = it }, 3)
        assertNull(completed)
    }

    @Test
    fun kind4TakesOnePending() {
        val tracker = PendingTracker(2)
        run(tracker, 4)
        // One run takes one of the two pending items, leaving 1.
        assertEquals(1, tracker.pendingCount)
    }

    @Test
    fun kind5RunsActionsUntilRequestActive() {
        val queue = ActionQueue()
        val log = ArrayList<Int>()
        // The second action sets activeRequest, so the first run stops after it and leaves action
        // 3 queued. Clearing the request lets the next run carry on from 3.
        queue.pendingActions.addAll(listOf(PendingAction { log += 1 }, PendingAction { log += 2; queue.activeRequest = "r" }, PendingAction { log += 3 }))
        run(queue, 5)
        assertEquals(listOf(1, 2), log)
        assertEquals(1, queue.pendingActions.size)
        queue.activeRequest = null
        run(queue, 5)
        assertEquals(listOf(1, 2, 3), log)
        assertTrue(queue.pendingActions.isEmpty())
    }

    @Test
    fun kind6LoadsFontMetadata() {
        val file = File.createTempFile("font", ".ttf")
        // An OpenType header with one table, "meta", whose "Emji" entry holds the int 42.
        file.writeBytes(ByteBuffer.allocate(60).putInt(0x10000).putShort(1).putShort(0).putInt(0)
            .putInt(0x6D657461).putInt(0).putInt(28).putInt(32)
            .putInt(1).putInt(0).putInt(0).putInt(1).putInt(0x456D6A69).putInt(28).putInt(4).putInt(42).array())
        // By the layout readMetadata walks, the table record at 12 points to the meta table at 28.
        // Its one map, at 44, gives data offset 28 and length 4, which is bytes 56 to 59, where
        // the 42 checked below sits.
        val view = loadFont(Uri.fromFile(file), 0) as ResourceView
        assertTrue(view.typeface != null)
        assertEquals(42, (view.metadata as ByteBuffer).getInt(0))
    }

    @Test
    fun kind6FailuresGoToCallback() {
        val missing = Uri.fromFile(File("/missing.ttf"))
        // A non-zero result code fails before the file is read, and the message carries the code.
        // Code 0 gets as far as opening the missing file. Both errors reach the callback instead
        // of being thrown.
        assertEquals("fetchFonts result is not OK. (1)", (loadFont(missing, 1) as RuntimeException).message)
        assertTrue(loadFont(missing, 0) is FileNotFoundException)
        var fetched = 0
        // With no callback set, the loader does nothing and never calls the supplier.
        run(FontMetadataLoader(context, Supplier { fetched++; FontInfo(missing, 0) }), 6)
        assertEquals(0, fetched)
    }

    @Test
    fun kind7CancelsPendingJobAndClearsTimeout() {
        val job = Job(JobState(false, false))
        val done = JobState(true, false)
        // Covers a pending job, a finished job and no job; every case clears the timeout task.
        val watchers = listOf(TimeoutWatcher(job), TimeoutWatcher(Job(done)), TimeoutWatcher(null))
        for (watcher in watchers) {
            watcher.timeoutTask = "task"
            run(watcher, 7)
            assertNull(watcher.timeoutTask)
        }
        assertTrue((job.state as JobState).cancelled)
        // Only the pending job is cancelled, and the finished job keeps the very same state
        // object.
        assertSame(done, watchers[1].pendingJob!!.state)
    }

    @Test
    fun kind8Refreshes() {
        var refreshed = 0
        run(work.Refresher { refreshed++ }, 8)
        assertEquals(1, refreshed)
    }

    @Test
    fun kind9ConnectsOnConnectionExecutor() {
        var executed = 0
        // The executor counts each call and runs inline, proving that the connect step goes
        // through the connection's own executor exactly once.
        val connection = Connection { executed++; it.run() }
        run(ConnectionHandle(connection), 9)
        assertEquals(1, executed)
        assertTrue(connection.connected)
    }

    @Test
    fun kind10CallsFunctionAndHandsResultToRequest() {
        val queue = TaskQueue()
        val clientContext = ClientContext()
        val requests = ArrayList<CallRequest>()
        val function = object : CallFunction {
            override fun apply(request: CallRequest): Any? = Tasks.forResult("done").also { requests += request }
        }
        run(CompositeHolder(RemoteClient(clientContext), function, queue), 10)
        // The call runs on the queue's thread, so the test drains the queue before reading the
        // captured request.
        drain(queue)
        assertSame(clientContext, requests[0].context)
        // The request's response carries "done", the result of the task the function returned.
        assertEquals("done", requests[0].response.task.result)
    }

    @Test
    fun kind11BackfillsAndReschedules() {
        // Debug logging must be on for the log lines asserted below; it is switched off again at
        // the end.
        DebugLog.debugEnabled = true
        val cache = DocumentCache().apply { documents[DocKey("a")] = 1; documents[DocKey("b")] = 2 }
        val indexManager = IndexManager(User("u"))
        // SQLiteDatabase.create(null) gives an in-memory database, so nothing persists between
        // tests.
        val scheduler = BackfillScheduler(IndexBackfillTask(SqlDatabase(SQLiteDatabase.create(null)), cache, indexManager), TaskQueue())
        run(scheduler, 11)
        // Both cached documents end up indexed.
        assertEquals(cache.documents.keys, indexManager.indexed)
        assertEquals("Starting transaction: Backfill Indexes", ShadowLog.getLogsForTag("SqlDatabase").last().msg)
        assertEquals("Documents written: 2", ShadowLog.getLogsForTag("IndexBackfiller").last().msg)
        // After a pass, the scheduler schedules itself again with kind 11, backfillDelay ahead.
        assertNext(scheduler.scheduledTask, scheduler, 11, IndexBackfillTask.backfillDelay)
        DebugLog.debugEnabled = false
    }

    @Test
    fun kind12CollectsGarbageAndReschedules() {
        val cache = DocumentCache().apply { documents[DocKey("a")] = 1; documents[DocKey("b")] = 2 }
        val job = GarbageCollectionJob(GarbageCollector(SqlDatabase(SQLiteDatabase.create(null)), cache), GcParams(1), TaskQueue())
        // With GcParams(1) and two cached documents, one run removes a and leaves only b.
        run(job, 12)
        assertEquals(setOf(DocKey("b")), cache.documents.keys)
        assertTrue(job.started)
        // The job marks itself started and reschedules itself with kind 12 after the initial
        // delay.
        assertNext(job.scheduledTask, job, 12, GcParams.initialDelay)
    }

    @Test
    fun kind13RebuildsOverlaysOnce() {
        val db = SQLiteDatabase.create(null)
        val task = MigrationTask(DatabaseSchema(SqlDatabase(db)))
        db.execSQL("INSERT INTO mutation_queues VALUES ('u'), ('u'), ('v')")
        db.execSQL("INSERT INTO mutations VALUES ('u', 1, 'a'), ('u', 2, 'a'), ('u', 2, 'b'), ('v', 3, 'c')")
        val overlays = "SELECT uid || path || largest_batch_id FROM document_overlays ORDER BY 1"
        run(task, 13)
        // Without the BUILD_OVERLAYS row in data_migrations, the migration writes nothing.
        assertEquals(0, db.rawQuery(overlays, null).count)
        db.execSQL("INSERT INTO data_migrations VALUES ('BUILD_OVERLAYS')")
        run(task, 13)
        val rows = db.rawQuery(overlays, null).use { generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList() }
        // There is one overlay per user and document, holding the largest batch that touched it.
        // User u changed a in batches 1 and 2, giving ua2; u changed b in batch 2, giving ub2; v
        // changed c in batch 3, giving vc3. The duplicate u row in mutation_queues adds no extra
        // rows.
        assertEquals(listOf("ua2", "ub2", "vc3"), rows)
        // The marker row is deleted, so the rebuild runs at most once.
        assertEquals(0, db.rawQuery("SELECT * FROM data_migrations", null).count)
    }

    @Test
    fun kind14InvalidatesMenu() {
        val activity = ComponentActivity()
        run(activity, 14)
        assertEquals(1, activity.menuInvalidations)
    }

    @Test
    fun kind15RunsPendingRunnableOnce() {
        var ran = 0
        val executor = ComponentActivity.ReportFullyDrawnExecutorImpl { ran++ }
        run(executor, 15)
        // The second run finds no pending runnable, so the count stays at 1.
        run(executor, 15)
        assertEquals(1, ran)
        assertNull(executor.currentRunnable)
    }

    @Test
    fun kind16ReportsFullyDrawn() {
        val reporter = FullyDrawnReporter()
        run(reporter, 16)
        assertTrue(reporter.reported)
    }

    @Test
    fun kind17PausesThenStops() {
        fun events(started: Int, resumed: Int, paused: Boolean) =
            ProcessLifecycleOwner(started, resumed).apply { pauseSent = paused; run(this, 17) }.let { it.registry.events to it.stopSent }
        // With nothing started or resumed, both events go out and stop is marked as sent. A
        // started count holds back the stop, and a resumed count holds back both events. When
        // pause was already sent, only stop follows.
        assertEquals(listOf(ON_PAUSE, ON_STOP) to true, events(0, 0, false))
        assertEquals(listOf(ON_PAUSE) to false, events(1, 0, false))
        assertEquals(emptyList<Any>() to false, events(0, 1, false))
        assertEquals(listOf(ON_STOP) to true, events(0, 1, true))
    }

    @Test
    fun kinds18To22HandOnToAdSdk() {
        // Starts non-null so that a null afterwards proves the token listener was called with a
        // null token.
        var received: String? = "none"
        val bidding = BiddingBaseManager()
        val show = ShowOperationState()
        val banner = BannerView()
        val container = ScarBannerContainer()
        run(object : IUnityAdsTokenListener { override fun onUnityAdsTokenReady(token: String?) { received = token } }, 18)
        run(bidding, 19)
        run(show, 20)
        run(banner, 21)
        run(container, 22)
        assertNull(received)
        // Each ad SDK target records that it was reached through its own kind.
        assertTrue(bidding.requested && show.started && banner.loaded && container.shown)
    }

    @Test
    fun kind23OpensStreamWithOneHealthCheck() {
        val stream = ManagedStream(TaskQueue())
        // The non-zero delay lets the test show that opening the stream resets the backoff.
        stream.backoff.currentDelayMs = 500
        run(StreamCallback(stream), 23)
        val check = stream.healthCheckTask
        run(StreamCallback(stream), 23)
        assertEquals(StreamState.Open, stream.state)
        assertEquals(0, stream.backoff.currentDelayMs)
        // Running twice schedules no second health check; the first task is kept, and it is a
        // StreamTask.
        assertSame(check, stream.healthCheckTask)
        assertTrue(check!!.task is StreamTask)
    }

    @Test
    fun kind24TimesOutToOffline() {
        val tracker = OnlineStateTracker().apply { timer = "timer" }
        run(tracker, 24)
        // The timeout moves the tracker to state 3, offline, clears its timer and logs a warning.
        assertEquals(3, tracker.state)
        assertNull(tracker.timer)
        assertEquals("Backend didn't respond within 10 seconds\n", ShadowLog.getLogsForTag("OnlineStateTracker").last().msg)
        tracker.timer = "timer"
        // Timing out again while already offline fails an assertion, yet the timer is still
        // cleared.
        assertThrows(AssertionError::class.java) { run(tracker, 24) }
        assertNull(tracker.timer)
    }

    @Test
    fun kind25WrapsAndThrows() {
        val oom = OutOfMemoryError()
        val other = IllegalStateException()
        // An OutOfMemoryError comes back as a new OutOfMemoryError caused by the original, while
        // any other throwable is wrapped in a RuntimeException.
        assertSame(oom, assertThrows(OutOfMemoryError::class.java) { run(oom, 25) }.cause)
        assertSame(other, assertThrows(RuntimeException::class.java) { run(other, 25) }.cause)
    }

    @Test
    fun kind26RunsDelayedTaskOnQueueThread() {
        val queue = TaskQueue()
        val task = FutureTask { }
        // The queue runs the task about 20 ms later on its own thread, and get waits for it.
        val delayed = queue.enqueueAfterDelay(TimerKind.HEALTH_CHECK_TIMEOUT, 20, task)
        task.get(5, SECONDS)
        // Once a delayed task has run, its scheduledFuture is cleared.
        assertNull(delayed.scheduledFuture)
        var ran = 0
        // Dispatching kind 26 on the queue thread for a DelayedTask that was never scheduled does
        // not run its runnable.
        queue.executor.execute(DispatchRunnable(DelayedTask(queue, Runnable { ran++ }), 26))
        drain(queue)
        assertEquals(0, ran)
    }

    @Test
    fun kind27CallsEFalse() {
        val platform = q_2()
        run(platform, 27)
        // Kind 27 leaves the target's flag false.
        assertEquals(false, platform.flag)
    }

    @Test
    fun kind28StoresJoinedItems() {
        val preferences = context.getSharedPreferences("queue", 0)
        run(PreferencesQueue(preferences, "k", ArrayDeque(listOf("a", "b")), ","), 28)
        // The separator follows every item, the last one included, so a and b give "a,b,"; an
        // empty queue stores an empty string.
        assertEquals("a,b,", preferences.getString("k", null))
        run(PreferencesQueue(preferences, "k", ArrayDeque(), ","), 28)
        assertEquals("", preferences.getString("k", null))
    }

    @Test
    fun otherKindCompletesBindRequest() {
        val request = BindRequest(Intent("bind"), TaskCompletionSource())
        // Kind 29 completes the bind request's task with null. A second run does not throw, and
        // the task stays successful.
        run(request, 29)
        run(request, 29)
        assertTrue(request.taskSource.task.isSuccessful)
        assertNull(request.taskSource.task.result)
    }
}
