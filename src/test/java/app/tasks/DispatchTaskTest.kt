/*
 * Checks DispatchTask, a runnable whose integer op selects what to do with its target and
 * argument. Each test builds real collaborators from shared fixtures, runs one task on the test
 * thread, and checks the side effect. The fixtures are SQLite-backed local storage, a remote
 * connection with its online-state tracker, and a store client whose sync manager shares the event
 * manager. Log output is captured by ShadowLog and compared by level and message, and the database
 * is closed after every test.
 */
package app.tasks

import android.content.Intent
import android.content.IntentFilter
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.AnimationEffect
import api.*
import async.TaskQueue
import auth.User
import bundle.*
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.protobuf.ByteString
import com.google.protobuf.Timestamp
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds.UnityAdsShowCompletionState.COMPLETED
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager
import com.unity3d.services.ads.gmascar.models.BiddingSignals
import com.unity3d.services.ads.operation.show.ShowOperationState
import com.unity3d.services.store.core.api.Store
import concurrent.*
import intents.IntentHandler
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.Semaphore
import listeners.StateListener
import local.*
import logging.DebugLog
import media.Timeline
import mediasource.PeriodId
import mediautil.StateSource
import model.DocKey
import network.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import output.OutputEvent
import playback.*
import remote.*
import renderer.RendererHolder
import renderer.VideoRendererImpl
import rpc.*
import serial.SerialRunner
import session.*
import slots.*
import streams.StreamCallback
import support.*
import videoevents.*

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    // In-memory SQLite database, closed in closeDb after each test.
    private val db = SqlDatabase(SQLiteDatabase.create(null))
    // Its bundle cache is backed by a HashMap, so saves from op 3 can be read back from the map.
    private val storage = LocalStorage(db, BundleCache(20, HashMap<Any?, Any?>()), User("a"))
    private val tracker = OnlineStateTracker()
    private val queue = TaskQueue()
    // The write and watch channels share one TaskQueue.
    private val remote = RemoteConnection(tracker, WriteChannel(queue), WatchChannel(queue))
    private val events = EventManager()
    // The client and sync manager share the same EventManager, so listeners added or removed
    // through the client appear in events.syncListeners.
    private val client = StoreClient(events, SyncManager(User("a"), storage, remote, events))
    private val got = ArrayList<Any?>()
    // Records each delivered value in got and ignores the error argument.
    private val listener = object : ChangeListener {
        override fun onEvent(value: Any?, error: Exception?) {
            got += value
        }
    }
    private val app = RuntimeEnvironment.getApplication()
    private val cm = app.getSystemService(ConnectivityManager::class.java)!!
    private val id = PeriodId("p", -1)

    private fun run(op: Int, target: Any?, arg: Any?) = DispatchTask(op, target, arg).run()
    // Builds a playlist of n empty child timelines with "p" mapped to 500000. The recursion stops
    // at n = 0 because the array is then empty.
    private fun timeline(n: Int): PlaylistTimeline = PlaylistTimeline(Array<Timeline>(n) { timeline(0) }, mapOf("p" to 500000L))
    private fun player(n: Int, positionUs: Long) = PlayerImpl(List(n) { SourceHolderSnapshot() }, PlaybackInfo(timeline(n), id, 0L, positionUs))
    private fun videoListener(p: PlayerImpl) = object : VideoListener {
        override val player = p
        override fun onOutput(event: OutputEvent) {
            got += event
        }
    }
    // Pairs each log level with the text after the first ") ", so prefixes before it do not affect
    // comparisons.
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.type to it.msg.substringAfter(") ") }

    @After
    fun closeDb() = db.db.close()

    @Test
    fun op0RemovesSyncListener() {
        events.syncListeners += listener
        run(0, client, listener)
        assertTrue(events.syncListeners.isEmpty())
    }

    @Test
    fun op1AddsQueuedListenerAndFiresIt() {
        // The executor runs work inline, so the listener fires with null during the add itself.
        val queued = QueuedEventListener({ it.run() }, listener)
        run(1, client, queued)
        assertEquals(setOf(queued), events.syncListeners)
        assertEquals(listOf(null), got)
    }

    @Test
    fun op2CredentialChange() {
        DebugLog.debugEnabled = true
        // Mutation rows: user a has batch 1 on d/1, and user b has batch 2 on d/1 and batch 3 on
        // d/2.
        for ((uid, batch, path) in listOf(Triple("a", 1, "d/1"), Triple("b", 2, "d/1"), Triple("b", 3, "d/2"))) {
            db.execute("INSERT INTO mutations VALUES (?, ?, ?)", arrayOf(uid, batch, path))
        }
        storage.initializeUserComponents(User("a"))
        val pending = TaskCompletionSource<Void>()
        client.syncManager.pendingWritesCallbacks[1] = listOf(pending)
        events.syncListeners += listener
        // The user is unchanged, so the pending-write callback is left alone.
        run(2, client, User("a"))
        assertFalse(pending.task.isComplete)
        // Network on, tracker at state 2 and a non-zero backoff, so the user switch can be seen
        // restarting the streams.
        remote.networkEnabled = true
        tracker.setState(2)
        remote.writeStream.backoff.currentDelayMs = 9
        // Switching to b cancels and clears the pending callbacks, starts the index manager and
        // mutation queue for b, and sends listeners one map.
        run(2, client, User("b"))
        assertEquals(User("b"), client.syncManager.currentUser)
        assertEquals(StoreErrorCode.CANCELLED, (pending.task.exception as StoreException).code)
        assertTrue(client.syncManager.pendingWritesCallbacks.isEmpty())
        assertTrue(storage.indexManager.user == User("b") && storage.indexManager.started && storage.mutationQueue.started)
        assertEquals(listOf("Start IndexManager", "Start MutationQueue"), ShadowLog.getLogsForTag("SqlDatabase").map { it.msg.substringAfter(": ") })
        assertEquals(setOf(DocKey("d/1"), DocKey("d/2")), (got.single() as Map<*, *>).keys)
        // After the restart, the tracker is at state 1, the backoff is reset to 0 and the network
        // is still enabled.
        assertTrue(tracker.state == 1 && remote.writeStream.backoff.currentDelayMs == 0L && remote.networkEnabled)
    }

    @Test
    fun op3SavesBundle() {
        val time = SnapshotVersion(Timestamp.newBuilder().setSeconds(12).setNanos(500000000).build())
        val bundle = BundleInfo("b1", 1, time, 3, 40L)
        run(3, storage, bundle)
        assertSame(bundle, (storage.bundleCache.backing as Map<*, *>)["b1"])
        // Storage with an SQL-backed bundle cache. Saving the same bundle id twice leaves one row
        // holding the later values, with the timestamp split into seconds and nanos columns.
        val sql = LocalStorage(db, BundleCache(1, db), User("a"))
        run(3, sql, bundle)
        run(3, sql, BundleInfo("b1", 2, time, 5, 60L))
        db.db.rawQuery("SELECT * FROM bundles", null).use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals(listOf("b1", "2", "12", "500000000", "5", "60"), (0 until 6).map(it::getString))
        }
    }

    @Test
    fun op4SetsLastStreamToken() {
        run(4, storage, ByteString.copyFromUtf8("t"))
        assertEquals(ByteString.copyFromUtf8("t"), storage.mutationQueue.lastStreamToken)
    }

    @Test
    fun op5ReleasesTransitioningViewAndCompletesEffect() {
        val group = FrameLayout(app)
        val child = View(app)
        group.addView(child)
        // The child stays in transition after removeView, and op 5 must end that transition and
        // complete the effect.
        group.startViewTransition(child)
        group.removeView(child)
        val info = AnimationEffect.AnimationInfo(child)
        run(5, group, AnimationEffect(info))
        assertNull(child.parent)
        assertTrue(info.completed)
    }

    @Test
    fun ops6To10And21HandOnToSdk() {
        var loaded: String? = null
        run(6, object : IUnityAdsLoadListener {
            override fun onUnityAdsAdLoaded(placementId: String?) {
                loaded = placementId
            }
        }, "p")
        val bidding = BiddingBaseManager()
        val signals = BiddingSignals()
        run(7, bidding, signals)
        run(8, bidding, "no fill")
        val show = ShowOperationState()
        run(9, show, "err")
        run(10, show, COMPLETED)
        // An integer target 7 with "inapp" leaves an empty purchase list under key 7.
        run(21, 7, "inapp")
        assertEquals(listOf("p", signals, "no fill", "err", COMPLETED, listOf<String>()), listOf(loaded, bidding.signals, bidding.failure, show.failure, show.completion, Store.purchases[7]))
    }

    @Test
    fun op11LogsWhitelistedHeadersOnce() {
        val observer = StreamCallback(WriteChannel(queue))
        DebugLog.debugEnabled = true
        // Only Date is logged, and the later d2 replaces d1. Non-listed headers are dropped.
        run(11, observer, HeaderSet("Date" to "d1", "x-other" to "o", "Date" to "d2"))
        run(11, observer, HeaderSet("x-other" to "o"))
        DebugLog.debugEnabled = false
        // With debug logging off, nothing is logged even though a date header is present.
        run(11, observer, HeaderSet("date" to "d"))
        assertEquals(listOf(Log.DEBUG to "Stream received headers: {Date=d2}"), logs("WriteChannel"))
    }

    @Test
    fun op12HandlesServerClose() {
        DebugLog.debugEnabled = true
        val stream = WriteChannel(queue)
        val observer = StreamCallback(stream)
        // Handling a close when the stream is not open fails with AssertionError.
        assertThrows(AssertionError::class.java) { run(12, observer, CallStatus(0, null)) }
        stream.state = StreamState.Open
        // Status code 0 logs "Stream closed." at DEBUG level and moves the stream to Error.
        run(12, observer, CallStatus(0, null))
        assertEquals(StreamState.Error, stream.state)
        val status = CallStatus(14, "down")
        stream.state = StreamState.Open
        // A non-zero status also moves the stream to Error, stores the status as closeStatus and
        // adds a WARN entry naming it.
        run(12, observer, status)
        assertTrue(stream.state == StreamState.Error && stream.closeStatus === status)
        val closed = Log.DEBUG to "Stream closed."
        assertEquals(listOf(closed, closed, Log.WARN to "Stream closed with status: $status."), logs("WriteChannel"))
    }

    @Test
    fun op13UnregistersNetworkCallback() {
        val callback = NetworkChangeCallback {}
        cm.registerDefaultNetworkCallback(callback)
        run(13, ConnectivityWatcher(cm, app), callback)
        assertTrue(shadowOf(cm).networkCallbacks.isEmpty())
    }

    @Test
    fun op14UnregistersReceiver() {
        val receiver = NetworkChangeReceiver {}
        app.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        run(14, ConnectivityWatcher(cm, app), receiver)
        assertFalse(shadowOf(app).hasReceiverForIntent(Intent(ConnectivityManager.CONNECTIVITY_ACTION)))
    }

    @Test
    fun op15RestartsStreamsOnReachabilityChange() {
        remote.networkEnabled = true
        tracker.setState(2)
        run(15, remote, Reachability.REACHABLE)
        tracker.setState(3)
        // Losing reachability while the tracker is at state 3 leaves it at 3.
        run(15, remote, Reachability.UNREACHABLE)
        assertEquals(3, tracker.state)
        remote.writeStream.backoff.currentDelayMs = 9
        // Regaining reachability with the network enabled resets the tracker to 1 and the backoff
        // to 0.
        run(15, remote, Reachability.REACHABLE)
        assertTrue(tracker.state == 1 && remote.writeStream.backoff.currentDelayMs == 0L && remote.networkEnabled)
        remote.networkEnabled = false
        tracker.setState(2)
        // With the network disabled, reachability changes leave the tracker untouched.
        run(15, remote, Reachability.UNREACHABLE)
        assertEquals(2, tracker.state)
    }

    @Test
    fun op16CompletesTaskOrRethrows() {
        val ok = TaskCompletionSource<Any?>()
        run(16, ok, Callable { 5 })
        assertEquals(5, ok.task.result)
        val failed = TaskCompletionSource<Any?>()
        val error = IOException()
        // A failure is stored on the task and also rethrown, wrapped in a RuntimeException whose
        // cause is the original error.
        val thrown = assertThrows(RuntimeException::class.java) { run(16, failed, Callable { throw error }) }
        assertTrue(thrown.cause === error && failed.task.exception === error)
    }

    @Test
    fun op17ReleasesPermitEvenWhenRunnableThrows() {
        // The semaphore starts with no permits, so the count afterwards equals the number of
        // releases.
        val runner = GatedRunner(Semaphore(0))
        run(17, runner, Runnable { got += "ran" })
        // The exception still propagates, but the permit is released anyway, which gives 2 permits
        // after two runs.
        assertThrows(IllegalStateException::class.java) { run(17, runner, Runnable { error("x") }) }
        assertEquals(listOf("ran"), got)
        assertEquals(2, runner.semaphore.availablePermits())
    }

    @Test
    fun op18StampsAttemptTimeFirst() {
        val timer = RetryTimer()
        // The attempt time is stamped before the runnable runs, so the runnable already sees a
        // positive value.
        run(18, timer, Runnable { got += timer.lastAttemptTime })
        assertTrue(got.single() as Long > 0)
    }

    @Test
    fun op19RunsThenReleasesEvenWhenRunnableThrows() {
        val holder = GatedRunner(Semaphore(0))
        // The runnable sees 0 permits, which shows that the release happens after it runs.
        run(19, holder, Runnable { got += holder.semaphore.availablePermits() })
        assertThrows(IllegalStateException::class.java) { run(19, holder, Runnable { error("x") }) }
        assertEquals(listOf(0), got)
        assertEquals(2, holder.semaphore.availablePermits())
    }

    @Test
    fun op20SchedulesNextInEveryCase() {
        val runner = SerialRunner { it.run() }
        // The runner executes inline. After each task, the next queued runnable starts, even when
        // the task threw.
        runner.queue += listOf(Runnable { got += "next" }, Runnable { got += "after failure" })
        run(20, runner, Runnable { got += "first" })
        assertThrows(IllegalStateException::class.java) { run(20, runner, Runnable { error("x") }) }
        assertEquals(listOf("first", "next", "after failure"), got)
    }

    @Test
    fun op22GivesListenerCurrentState() {
        run(22, StateSource { "ready" }, StateListener { got += it })
        assertEquals(listOf("ready"), got)
    }

    @Test
    fun op23HandsIntentToHandler() {
        val intent = Intent("go")
        run(23, IntentHandler { got += it }, intent)
        assertEquals(listOf(intent), got)
    }

    @Test
    fun op24CompletesTaskWithoutRethrow() {
        val ok = TaskCompletionSource<Any?>()
        run(24, ResultSource { 7 }, ok)
        val failed = TaskCompletionSource<Any?>()
        val error = IOException()
        // Unlike op 16, a failure is only recorded on the task and is not rethrown.
        run(24, ResultSource { throw error }, failed)
        assertTrue(ok.task.result == 7 && failed.task.exception === error)
    }

    @Test
    fun op25AppliesUpdateWhenAcksDone() {
        // Two acknowledgements are outstanding, and each update acknowledges one.
        val player = player(2, 1000L).apply { pendingOperationAcks = 2 }
        val old = player.playbackInfo
        val children = timeline(2)
        val next = PlaybackInfo(children, id, 2000000L, 0L)
        // With one ack still pending, the new info is not applied, but the discontinuity and its
        // reason 4 are recorded.
        run(25, player, PlaybackInfoUpdate(next, 1, true, 4))
        assertTrue(player.playbackInfo === old && player.pendingDiscontinuity && player.pendingDiscontinuityReason == 4)
        run(25, player, PlaybackInfoUpdate(next, 1, false, 0))
        assertTrue(player.playbackInfo === next && !player.pendingDiscontinuity)
        // 2500000 equals the update's position of 2000000 plus the 500000 mapped to "p".
        assertEquals(2500000L, player.discontinuityPositionUs)
        // Each child timeline is handed to the source holder at the same index.
        assertSame(children.timelines[1], player.mediaSourceHolders[1].timeline)
    }

    @Test
    fun op25EmptyTimelineNoJumpAndHolderMismatch() {
        val player = player(1, 300L).apply { maskingWindowIndex = 2; maskingWindowPositionMs = 9L }
        run(25, player, PlaybackInfoUpdate(PlaybackInfo(timeline(0), id, 300L, 0L), 0, true, 1))
        // An empty timeline resets the masking index to -1 and the position to 0. With the same
        // period id and position, no discontinuity position is set.
        assertTrue(player.maskingWindowIndex == -1 && player.maskingWindowPositionMs == 0L && player.discontinuityPositionUs == null)
        run(25, player, PlaybackInfoUpdate(PlaybackInfo(timeline(0), PeriodId("p", 0), 700L, 0L), 0, true, 1))
        // With a different period id and position, the position 700 is recorded.
        assertEquals(700L, player.discontinuityPositionUs)
        // Two child timelines do not match one source holder, so the update fails.
        assertThrows(IllegalStateException::class.java) { run(25, player, PlaybackInfoUpdate(PlaybackInfo(timeline(2), id, 0L, 0L), 0, false, 0)) }
    }

    @Test
    fun op26DeliversMessageAndMarksProcessed() {
        val message = PlayerMessage({ type, payload -> got.add(listOf(type, payload)) }, 3, "x")
        run(26, null, message)
        assertTrue(got == listOf(listOf(3, "x")) && message.isProcessed)
        val failing = PlayerMessage({ _, _ -> throw PlaybackException("bad") }, 1, null)
        val thrown = assertThrows(RuntimeException::class.java) { run(26, null, failing) }
        // A delivery failure is wrapped and rethrown, the message is still marked processed, and
        // one error is logged.
        assertTrue(thrown.cause is PlaybackException && failing.isProcessed)
        assertEquals("Unexpected error delivering message on external thread.", ShadowLog.getLogsForTag("ExoPlayerImplInternal").single().msg)
    }

    @Test
    fun op27SendsDecoderEventAtReadingPeriod() {
        val player = player(0, 0L)
        val collector = player.analyticsCollector
        collector.periodTracker.readingPeriodId = id
        collector.listeners += AnalyticsListener { time, event -> got.add(listOf(time.periodId, event)) }
        run(27, VideoEventDispatcher(null, videoListener(player)), DecoderCounters())
        // The analytics listener receives event 1013 tagged with the collector's reading period
        // id.
        assertEquals(listOf(listOf(id, 1013)), got)
    }

    @Test
    fun op28PostsOutputEventToHandler() {
        val event = OutputEvent()
        val listener = videoListener(player(0, 0L))
        run(28, RendererHolder(VideoRendererImpl(VideoEventDispatcher(Handler(Looper.getMainLooper()), listener))), event)
        run(28, RendererHolder(VideoRendererImpl(VideoEventDispatcher(null, listener))), OutputEvent())
        // The dispatcher with a handler only posts the event, so nothing arrives until the main
        // looper is idled. The dispatcher without a handler never delivers its event.
        assertTrue(got.isEmpty())
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(event), got)
    }

    @Test
    fun otherOpActivatesSessionSlot() {
        val registry = SlotRegistry()
        val slot = Slot()
        registry.slots["k"] = slot
        // An op with no dedicated case activates the slot that the entry's key names in the
        // registry.
        run(99, SessionTask(SessionOwner(SessionState(registry))), SessionEntry("k"))
        assertTrue(slot.active)
    }
}
