/*
 * Checks the different modes of DispatchHandler. Each constructor overload wraps a target, which
 * is a messenger, provider client, content info, plugin, receiver, RTSP period, store, stream,
 * database or event sink, and most also take an integer that selects the behaviour. Each test
 * builds one handler, drives it, and then checks either the returned values or the side effects on
 * the wrapped object. Some tests read `target` to reach what the handler holds. Robolectric
 * supplies the framework, the main looper and log capture, so work posted to the looper is only
 * visible after the looper is idled.
 */
package app.handler

import android.app.Activity
import android.content.*
import android.content.pm.*
import android.database.MatrixCursor
import android.net.Uri
import android.os.*
import android.util.Log
import android.view.ContentInfo
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.Preference
import api.NetworkSwitch
import api.Store
import app.channel.BasicMessageChannel
import app.channel.EventSink
import app.channel.JsonMessageCodec
import app.channel.MethodCall
import app.channel.MethodChannel
import app.channel.MethodResult
import app.messenger.BinaryMessenger
import app.plugin.Plugin
import app.plugin.PluginDelegate
import app.plugin.PluginView
import app.plugin.ProcessTextPlugin
import app.util.ItemList
import datastore.*
import extractor.ExtractorInput
import java.io.*
import java.net.BindException
import java.nio.ByteBuffer
import kotlinx.coroutines.*
import model.ChangeType
import model.ChangeType.*
import model.DocKey
import model.Document
import model.DocumentChange
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import rtsp.PeriodListener
import rtsp.RtpDataLoadable
import rtsp.RtpLoadInfo
import rtsp.RtpReader
import rtsp.RtspClient
import rtsp.RtspLoaderWrapper
import rtsp.RtspMediaPeriod
import rtsp.RtspMediaSource
import rtsp.RtspTrack
import rtsp.RtspTrackTiming
import rtsp.RtspUdpUnsupportedTransportException
import upstream.Loader

@RunWith(RobolectricTestRunner::class)
class DispatchHandlerTest {
    /**
     * Shared Robolectric application that backs the provider, view, plugin and package-manager
     * tests.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Records every MethodResult callback into got in arrival order, so one list comparison checks
     * the whole answer sequence. An error becomes "code:message" and its details are dropped. A
     * call that gets no answer adds nothing.
     */
    class Answers : MethodResult {
        val got = ArrayList<Any?>()
        override fun success(result: Any?) { got.add(result) }
        override fun error(code: String, message: String?, d: Any?) { got.add("$code:$message") }
        override fun notImplemented() { got.add("notImplemented") }
    }

    /**
     * Provider registered under authority "fonts". It returns one row with columns s and a,
     * holding the selection string and the first argument it received, so a test sees exactly what
     * selection the handler built. It needs selection args, because `a!!` throws without them. A
     * first argument of "fail" throws RemoteException to exercise the handler's failure path.
     */
    class Fonts : ContentProvider() {
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): MatrixCursor {
            if (a!![0] == "fail") throw RemoteException()
            return MatrixCursor(arrayOf("s", "a")).apply { addRow(arrayOf(s, a[0])) }
        }
        override fun getType(u: Uri) = null
        override fun insert(u: Uri, v: ContentValues?) = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun channels() {
        val messenger = BinaryMessenger()
        val answers = Answers()
        DispatchHandler(messenger, 6)
        // The mode-6 handler is already registered on "flutter/scribe", so this call is answered,
        // and the answer is notImplemented.
        messenger.send("flutter/scribe", MethodCall("Scribe.isFeatureAvailable", null), answers)
        val system = DispatchHandler(messenger, 7).target as BasicMessageChannel
        val navigation = DispatchHandler(messenger, 5).target as MethodChannel
        // The mode-5 handler answers setInitialRoute with success(null), which is the null
        // expected second in answers.got.
        messenger.send("flutter/navigation", MethodCall("setInitialRoute", "/"), answers)
        assertEquals(listOf("notImplemented", null), answers.got)
        assertEquals(listOf("flutter/system", JsonMessageCodec, "flutter/navigation"), listOf(system.name, system.codec, navigation.name))
    }

    @Test
    fun fontProviderQuery() {
        Robolectric.setupContentProvider(Fonts::class.java, "fonts")
        val uri = Uri.parse("content://fonts/f")
        val h = DispatchHandler(context, uri)
        // The handler supplies the selection "query = ?" itself and passes the caller's arguments,
        // and Fonts echoes both back.
        val cursor = h.query(uri, null, arrayOf("Roboto"))!!
        cursor.moveToFirst()
        assertEquals(listOf("query = ?", "Roboto"), listOf(cursor.getString(0), cursor.getString(1)))
        cursor.close()
        // A RemoteException thrown inside the provider reaches the caller as a null cursor, not as
        // an exception.
        assertNull(h.query(uri, null, arrayOf("fail")))
        h.close()
        // close() releases the ContentProviderClient that the handler holds as its target.
        assertTrue(shadowOf(h.target as ContentProviderClient).isReleased)
        val none = DispatchHandler(context, Uri.parse("content://none/f"))
        // The result is null even though uri names the registered provider. The outcome therefore
        // depends on the authority the handler was built with, not on the uri argument. close()
        // must still succeed when no client was found.
        assertNull(none.query(uri, null, arrayOf("Roboto")))
        none.close()
    }

    @Test
    fun contentInfo() {
        val clip = ClipData.newPlainText("l", "t")
        val info = ContentInfo.Builder(clip, ContentInfo.SOURCE_CLIPBOARD).setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT).build()
        val h = DispatchHandler(info)
        // Every accessor returns exactly what was given to the builder. toString wraps the
        // platform object's own string in "ContentInfoCompat{…}".
        val expected = listOf(clip, ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, info, ContentInfo.SOURCE_CLIPBOARD, "ContentInfoCompat{$info}")
        assertEquals(expected, listOf(h.getClip(), h.getFlags(), h.getWrapped(), h.getSource(), h.toString()))
    }

    @Test
    fun activateSystemCursor() {
        // Clears the static cursor table, so that the first activateSystemCursor call below has to
        // build it.
        Plugin.cursorTypes = null
        val view = PluginView(context)
        val h = DispatchHandler(Plugin(view, null), 0)
        h.activateSystemCursor("basic")
        val table = Plugin.cursorTypes
        // Each cursor name sets the view's pointer icon type. "unknown" has no entry and falls
        // back to 1000.
        val types = listOf("click", "resizeUpLeft", "unknown").map { h.activateSystemCursor(it); view.pointerIcon.type }
        assertEquals(listOf(1002, 1017, 1000), types)
        // The table is built once and reused, so later calls never replace it.
        assertSame(table, Plugin.cursorTypes)
    }

    @Test
    fun profileInstallerResults() {
        val receiver = ProfileInstallReceiver()
        // Gives the receiver a pending result, so the handler can set result codes without a real
        // broadcast.
        receiver.pendingResult = BroadcastReceiver.PendingResult(0, null, null, 0, true, false, null, 0, 0)
        val h = DispatchHandler(receiver, 0)
        val cause = IOException("disk")
        // Code 7 logs RESULT_IO_EXCEPTION at ERROR level with cause attached, which is checked
        // through logs[0].throwable.
        h.onResultReceived(7, cause)
        val codes = listOf(receiver.resultCode)
        // Code 1 sets resultCode 1 and logs RESULT_INSTALL_SUCCESS at DEBUG level.
        h.onResultReceived(1, null)
        assertEquals(listOf(7, 1), codes + receiver.resultCode)
        // Logs DIAGNOSTIC_PROFILE_IS_COMPRESSED at DEBUG level, which is the third expected log
        // entry.
        h.onDiagnosticReceived()
        val logs = ShadowLog.getLogsForTag("ProfileInstaller")
        val expected = listOf("RESULT_IO_EXCEPTION" to Log.ERROR, "RESULT_INSTALL_SUCCESS" to Log.DEBUG, "DIAGNOSTIC_PROFILE_IS_COMPRESSED" to Log.DEBUG)
        assertEquals(expected, logs.map { it.msg to it.type })
        assertSame(cause, logs[0].throwable)
    }

    @Test
    fun collect() {
        // A mode-20 handler holds a state that starts at Uninitialized, and collect emits each
        // state to its collector.
        val h = DispatchHandler(20)
        val seen = ArrayList<Any?>()
        val next = ReadException(1)
        runBlocking {
            // UNDISPATCHED runs the collector up to its first suspension before updateState, so
            // the initial Uninitialized state is seen.
            val job = launch(start = CoroutineStart.UNDISPATCHED) {
                h.collect { seen.add(it) }
            }
            h.updateState(next)
            // yield lets the collector receive next. Without it, seen would hold only
            // Uninitialized.
            yield()
            // collect does not finish on its own, so the job must be cancelled for runBlocking to
            // return.
            job.cancel()
        }
        assertEquals(listOf(Uninitialized, next), seen)
    }

    /**
     * Both documents share one key, so the second change merges into the first. They are separate
     * instances, so assertSame can tell which document the merged change kept.
     */
    private val key = DocKey("rooms/1")
    private val first = Document(key)
    private val second = Document(key)

    /**
     * A mode-28 handler keeps a map from key to merged change, read through target. It returns
     * null when the pair of changes cancels out.
     */
    private fun merge(a: ChangeType, b: ChangeType): DocumentChange? {
        val h = DispatchHandler(28)
        h.addChange(DocumentChange(a, first))
        h.addChange(DocumentChange(b, second))
        return (h.target as Map<*, *>)[key] as DocumentChange?
    }

    private fun assertMerge(a: ChangeType, b: ChangeType, type: ChangeType, document: Document) {
        val change = merge(a, b)!!
        assertEquals(type, change.type)
        assertSame(document, change.document)
    }

    @Test
    fun addChange() {
        // A later MODIFIED overrides METADATA, and an earlier ADDED keeps its type even after
        // METADATA or MODIFIED. In every one of these cases the newer document is kept.
        assertMerge(METADATA, MODIFIED, MODIFIED, second)
        assertMerge(ADDED, METADATA, ADDED, second)
        assertMerge(MODIFIED, MODIFIED, MODIFIED, second)
        assertMerge(ADDED, MODIFIED, ADDED, second)
        // ADDED followed by REMOVED removes the entry entirely, so the map holds nothing for the
        // key.
        assertNull(merge(ADDED, REMOVED))
        // REMOVED after MODIFIED keeps the earlier document, first, and does not keep the newer
        // one.
        assertMerge(MODIFIED, REMOVED, REMOVED, first)
        // REMOVED followed by ADDED becomes MODIFIED, carrying the new document.
        assertMerge(REMOVED, ADDED, MODIFIED, second)
        // Two ADDED changes for the same key are expected to throw NullPointerException.
        assertThrows(NullPointerException::class.java) { merge(ADDED, ADDED) }
    }

    @Test
    fun addEntry() {
        // A mode-26 handler builds a string of name=value entries in insertion order. A null value
        // prints as "null".
        val h = DispatchHandler(26)
        h.addEntry(3, "count")
        h.addEntry(null, "name")
        assertEquals("[count=3, name=null]", h.toString())
    }

    /**
     * The value that the tests expect in each seek field after the period has cleared it.
     */
    private val unset = -9223372036854775807L

    private fun period() = RtspMediaPeriod(Handler(Looper.getMainLooper()), RtspClient(2), PeriodListener(RtspMediaSource()))

    /**
     * The path makes each track uri distinct. It also reappears as the message of the period's
     * playback exception.
     */
    private fun loadable(path: String) = RtpDataLoadable(RtspTrack(Uri.parse("rtsp://h$path")), RtpReader(false, 0, 0))

    @Test
    fun errors() {
        val p = period()
        val h = DispatchHandler(p, 0)
        val loadable = loadable("/a")
        val error = IOException("lost")
        // Before preparation, any load error is stored as preparationError and is not retried.
        assertSame(Loader.DONT_RETRY, h.onLoadError(loadable, 0, 0, error, 1))
        assertSame(error, p.preparationError)
        p.prepared = true
        val bind = IOException(BindException())
        // Once the period is prepared, an IOException caused by BindException is retried on
        // attempts 1 to 3 and given up on attempt 4.
        assertEquals(listOf(Loader.RETRY, Loader.RETRY, Loader.RETRY, Loader.DONT_RETRY), (1..4).map { h.onLoadError(loadable, 0, 0, bind, it) })
        // Any other error after preparation is not retried. It becomes a playbackException whose
        // message is the track uri and whose cause is the original error.
        assertSame(Loader.DONT_RETRY, h.onLoadError(loadable, 0, 0, error, 5))
        assertEquals("rtsp://h/a", p.playbackException!!.message)
        assertSame(error, p.playbackException!!.cause)
        val cause = IOException("cause")
        // onRequestFailed stores a new preparationError whose cause is the one passed in, and a
        // null cause gives a null cause.
        h.onRequestFailed("failed", cause)
        assertSame(cause, p.preparationError!!.cause)
        h.onRequestFailed("failed", null)
        assertNull(p.preparationError!!.cause)
        val udp = RtspUdpUnsupportedTransportException("udp")
        // The first UDP-unsupported error switches the period to RTP over TCP and is not surfaced.
        // Only a second such error is stored.
        h.onPlaybackError(udp)
        assertTrue(p.isUsingRtpTcp && p.playbackException != udp)
        h.onPlaybackError(udp)
        assertSame(udp, p.playbackException)
    }

    @Test
    fun loadCallbacks() {
        val p = period()
        val h = DispatchHandler(p, 0)
        // The format change posts the preparation step to the main looper. prepared stays false
        // until the looper is idled.
        h.onUpstreamFormatChanged()
        assertFalse(p.prepared)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(p.prepared)
        val loadable = loadable("/a")
        val other = RtspLoaderWrapper(RtpLoadInfo(loadable("/b")), 0)
        val own = RtspLoaderWrapper(RtpLoadInfo(loadable), 0)
        p.loaderWrappers.addAll(listOf(other, own))
        // The first completion switches the period to RTP over TCP.
        h.onLoadCompleted(loadable, 0, 0)
        assertTrue(p.isUsingRtpTcp)
        h.onLoadCompleted(loadable, 0, 0)
        // After the second completion, neither wrapper is cancelled and the client state is 2.
        assertEquals(listOf(false, false, 2), listOf(other.canceled, own.canceled, p.client.state))
        own.bufferedPositionUs = 500
        other.bufferedPositionUs = 800
        h.onLoadCompleted(loadable, 0, 0)
        // After these calls, only own, the wrapper of the finished loadable, is cancelled, and the
        // client state has moved to 1.
        h.onLoadCanceled(loadable, 0, 0, true)
        assertEquals(listOf(false, true, 1), listOf(other.canceled, own.canceled, p.client.state))
    }

    @Test
    fun updateTrackSelection() {
        val p = period()
        val h = DispatchHandler(p, 0)
        val a = loadable("/a")
        val b = loadable("/b")
        b.reader!!.hasReadFirstPacket = true
        p.loaderWrappers.addAll(listOf(RtspLoaderWrapper(RtpLoadInfo(a), 0), RtspLoaderWrapper(RtpLoadInfo(b), 0)))
        p.selectedLoadInfos.addAll(listOf(RtpLoadInfo(a), RtpLoadInfo(b)))
        val timings = ItemList().apply { add(RtspTrackTiming(100, 5, a.track.uri)) }
        // Sets the three seek fields, runs the selection at 3 with the current timings, and reads
        // the fields back as requested, pending, deferred.
        fun seek(pending: Long, requested: Long, deferred: Long): List<Long> {
            p.pendingSeekPositionUs = pending
            p.requestedSeekPositionUs = requested
            p.pendingSeekPositionUsForTcpRetry = deferred
            h.updateTrackSelection(3, timings)
            return listOf(p.requestedSeekPositionUs, p.pendingSeekPositionUs, p.pendingSeekPositionUsForTcpRetry)
        }
        // When all three seek positions agree, they are all cleared, the source gets one timeline
        // refresh with false, and a discontinuity is flagged. Track a's reader also takes
        // timestamp 100 and sequence number 5 from its timing.
        assertEquals(listOf(unset, unset, unset), seek(7, 7, 7))
        assertEquals(listOf(false), (p.listener.source as RtspMediaSource).timelines)
        assertTrue(p.notifyDiscontinuity)
        assertEquals(listOf<Any>(100L, 5), listOf(a.reader!!.firstTimestamp, a.reader.firstSequenceNumber))
        timings.add(RtspTrackTiming(200, 6, b.track.uri))
        assertEquals(listOf(unset, unset, unset), seek(7, 7, unset))
        // b's reader has already read its first packet, so its timestamp and sequence number stay
        // 0. Instead its loadable records seek position 3 and seek timestamp 200.
        assertEquals(listOf<Any>(0L, 0, 3L, 200L), listOf(b.reader!!.firstTimestamp, b.reader.firstSequenceNumber, b.seekPositionUs, b.seekTimestamp))
        // A requested position of 9 that differs from the pending 7 is copied into pending, giving
        // 9, 9, unset.
        assertEquals(listOf(9L, 9L, unset), seek(7, 9, unset))
        // Over UDP, a deferred TCP-retry position of 4 is left untouched.
        assertEquals(listOf(unset, unset, 4L), seek(unset, unset, 4))
        p.isUsingRtpTcp = true
        // Over TCP, the deferred 4 becomes both the requested and pending position and is then
        // cleared.
        assertEquals(listOf(4L, 4L, unset), seek(unset, unset, 4))
    }

    @Test
    fun enableAndDisable() {
        val client = Store()
        val h = DispatchHandler(client, 0)
        h.disable()
        // The switch state is read between the two calls to prove that disable() really turned it
        // off.
        val off = (client.networkSwitch as NetworkSwitch).enabled
        h.enable()
        assertEquals(listOf(false, true), listOf(off, (client.networkSwitch as NetworkSwitch).enabled))
    }

    @Test
    fun localization() {
        val answers = Answers()
        fun call(args: JSONObject) = MethodCall("Localization.getStringResource", args)
        // A plugin with no delegate gives no answer at all, which is why only four answers are
        // expected below.
        DispatchHandler(Plugin(null, null), 3).onMethodCall(call(JSONObject().put("key", "cancel")), answers)
        // the framework's strings
        val strings = object : ContextWrapper(context) { override fun getPackageName() = "android" }
        val h = DispatchHandler(Plugin(null, PluginDelegate(strings, 0)), 3)
        h.onMethodCall(call(JSONObject().put("key", "cancel")), answers)
        // The "fr" locale selects the French resource, "Annuler".
        h.onMethodCall(call(JSONObject().put("key", "cancel").put("locale", "fr")), answers)
        // A missing key is answered with error code "error" and a message from the JSON lookup.
        h.onMethodCall(call(JSONObject()), answers)
        h.onMethodCall(MethodCall("other", null), answers)
        assertEquals(listOf("Cancel", "Annuler", "error:No value for key", "notImplemented"), answers.got)
    }

    @Test
    fun processText() {
        val manager = context.packageManager
        val info = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.x"; name = "com.x.Upper" }
            nonLocalizedLabel = "Upper"
        }
        // Registers one activity that answers PROCESS_TEXT for plain text, so the query returns
        // exactly one action.
        shadowOf(manager).addResolveInfoForIntent(Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain"), info)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val plugin = ProcessTextPlugin(manager, activity)
        val h = DispatchHandler(Plugin(null, plugin), 1)
        val answers = Answers()
        // Arguments are the action id, the text, and a boolean flag. The id uses the short
        // "package/.Class" form that the query returns.
        val process = MethodCall("ProcessText.processTextAction", arrayListOf("com.x/.Upper", "hi", true))
        h.onMethodCall(MethodCall("ProcessText.queryTextActions", null), answers)
        // This answer is held until the activity result arrives, so nothing is added to answers
        // yet.
        h.onMethodCall(process, answers)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("hi", started.intent.getStringExtra(Intent.EXTRA_PROCESS_TEXT))
        // The result carries the started request code, so the held call is answered with the
        // returned text "HI".
        plugin.onActivityResult(started.requestCode, Activity.RESULT_OK, Intent().putExtra(Intent.EXTRA_PROCESS_TEXT, "HI"))
        plugin.activity = null
        // With no activity bound, the call fails immediately with an error.
        h.onMethodCall(process, answers)
        h.onMethodCall(MethodCall("other", null), answers)
        assertEquals(listOf(mapOf("com.x/.Upper" to "Upper"), "HI", "error:Plugin not bound to an Activity", "notImplemented"), answers.got)
    }

    @Test
    fun updateState() {
        val h = DispatchHandler(20)
        assertSame(Uninitialized, h.currentState())
        val low = Data(1)
        val done = Final(5)
        // Data(1) is accepted and Data(0) is then ignored. Final(5) is accepted and nothing after
        // it changes the state.
        val states = listOf(low, Data(0), done, Data(9)).map { h.updateState(it); h.currentState() }
        assertEquals(listOf(low, low, done, done), states)
        val other = DispatchHandler(20)
        other.updateState(ReadException(0))
        val unknown = object : State(0) {}
        // From ReadException, an unknown State subclass is still accepted as the new state.
        other.updateState(unknown)
        assertSame(unknown, other.currentState())
        // Updating from that unknown state has no matching when branch and throws.
        assertThrows(NoWhenBranchMatchedException::class.java) { other.updateState(low) }
    }

    @Test
    fun takeStream() {
        val stream = ByteArrayInputStream(ByteArray(1))
        val h = DispatchHandler(stream, 0)
        // The stream is handed out once, and every later call returns null.
        assertSame(stream, h.takeStream())
        assertNull(h.takeStream())
    }

    @Test
    fun nextJobSchedulerId() {
        val database = WorkDatabase()
        val h = DispatchHandler(database, 0)
        // With no stored preference, ids start at 0 and go up by one.
        assertEquals(listOf(0, 1, 2), List(3) { h.nextJobSchedulerId(100) })
        fun store(n: Int) = database.preferenceDao().insertPreference(Preference("next_job_scheduler_id", n))
        store(Int.MAX_VALUE)
        // A stored Int.MAX_VALUE is returned as is, and the next id wraps to 0 instead of
        // overflowing.
        assertEquals(listOf(Int.MAX_VALUE, 0), List(2) { h.nextJobSchedulerId(Int.MAX_VALUE) })
        store(101)
        // A stored 101 is above the max of 100, so the sequence restarts at 0.
        assertEquals(listOf(0, 1), List(2) { h.nextJobSchedulerId(100) })
    }

    @Test
    fun sendInitializedEvent() {
        val events = ArrayList<Any?>()
        val h = DispatchHandler(EventSink { events.add(it) }, 0)
        h.sendInitializedEvent(640, 480, 1000, 90)
        // rotationCorrection is added only when it is non-zero. duration is sent as a Long.
        h.sendInitializedEvent(640, 480, 1000, 0)
        val event = mapOf("event" to "initialized", "width" to 640, "height" to 480, "duration" to 1000L)
        assertEquals(listOf(event + ("rotationCorrection" to 90), event), events)
    }

    /**
     * Builds a tag whose frames are each a 4-character id, a 4-byte big-endian text length, two
     * zero bytes, then the text. A fixed 10-byte header comes first, and its last byte is the body
     * size, so bodies must stay under 128 bytes.
     */
    private fun tag(vararg frames: Pair<String, String>): ByteArray {
        val body = frames.fold(ByteArray(0)) { b, (id, text) -> b + id.toByteArray() + ByteBuffer.allocate(4).putInt(text.length).array() + ByteArray(2) + text.toByteArray() }
        return byteArrayOf(73, 68, 51, 3, 0, 0, 0, 0, 0, body.size.toByte()) + body
    }

    @Test
    fun peekId3() {
        val tags = tag("TIT2" to "Song", "TPE1" to "Band") + tag("TIT2" to "Next")
        val input = ExtractorInput(tags + ByteArray(20))
        // Two tags come first, yet only the first tag's matching frame is returned. "TPE1" is
        // filtered out by the predicate.
        val metadata = DispatchHandler(18).peekId3(input) { it == "TIT2" }!!
        assertEquals(listOf("TIT2" to "Song"), metadata.frames.map { it.first to String(it.second) })
        // The peek position moves past both tags, not only the one whose frames were kept.
        assertEquals(tags.size, input.peekPosition)
        val plain = ExtractorInput(ByteArray(30))
        assertNull(DispatchHandler(18).peekId3(plain) { true })
        // Input without a tag gives null and leaves the peek position at 0.
        assertEquals(0, plain.peekPosition)
    }
}
