/*
 * Routes many unrelated small callbacks through one class: each constructor fixes a kind code and
 * a target object, and each method casts target to the type it expects. A method therefore only
 * works on an instance built with a matching target. Some constructors build their own target (a
 * scratch byte buffer, a state flow, a list, a sorted map, a provider client, an atomic flag),
 * while others take it from the caller or register a platform channel. The RTSP methods share one
 * media period as target and together drive its retry, seek and error fields. The state methods
 * share one MutableStateFlow, which currentState and collect read and updateState writes with
 * compare-and-set.
 */
package app.handler

import api.NetworkSwitch
import api.Store

import app.channel.BasicMessageChannel
import app.channel.EventSink
import app.channel.JsonMessageCodec
import app.channel.JsonMethodCodec
import app.channel.MethodCall
import app.channel.MethodCallHandler
import app.channel.MethodChannel
import app.channel.MethodResult

import app.messenger.BinaryMessenger

import app.plugin.MouseCursorViewDelegate
import app.plugin.NavigationHandler
import app.plugin.Plugin
import app.plugin.PluginDelegate
import app.plugin.PluginView
import app.plugin.ProcessTextPlugin

import app.util.ItemList
import app.util.PlatformHelper

import checks.Check

import content.ContentInfoCompat

import datastore.Data
import datastore.Final
import datastore.ReadException
import datastore.State
import datastore.Uninitialized

import extractor.ExtractorInput
import extractor.ParsableByteArray

import fonts.ContentQueryWrapper

import metadata.FramePredicate
import metadata.Id3Decoder
import metadata.Metadata

import model.ChangeType
import model.DocKey
import model.DocumentChange

import profile.DiagnosticsCallback

import rtsp.PeriodRunnable
import rtsp.RtpDataLoadable
import rtsp.RtpLoadInfo
import rtsp.RtspLoaderWrapper
import rtsp.RtspMediaPeriod
import rtsp.RtspMediaSource
import rtsp.RtspPlaybackException
import rtsp.RtspTrackTiming
import rtsp.RtspUdpUnsupportedTransportException

import upstream.LoadErrorAction
import upstream.Loader
import upstream.UpstreamFormatChangedListener

import android.content.ClipData
import android.content.ContentProviderClient
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.RemoteException
import android.util.Log
import android.view.ContentInfo
import android.view.PointerIcon

import androidx.profileinstaller.ProfileInstallReceiver
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.Preference

import k3.C_2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

import org.json.JSONException
import org.json.JSONObject

import java.io.EOFException
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.net.BindException
import java.util.ArrayList
import java.util.HashMap
import java.util.TreeMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shared implementation of several small callbacks; [kind] selects which one an instance
 * serves and [target] holds the state it works on.
 */
@Suppress("UNCHECKED_CAST")
class DispatchHandler : DiagnosticsCallback, MethodCallHandler, Loader.Callback<RtpDataLoadable>, UpstreamFormatChangedListener, ContentQueryWrapper, Flow<Any?>, ContentInfoCompat, I0.e_2 {

    /**
     * Set once by each constructor. The constructors use it to pick the target to build or the
     * channel to register, and onMethodCall and toString branch on it.
     */
    @JvmField
    val kind: Int

    /**
     * Untyped state that each method casts to its own expected type, so a mismatched cast throws
     * ClassCastException. It stays null after the (kind, flag) constructor and becomes null after
     * takeStream.
     */
    @JvmField
    var target: Any? = null

    /**
     * Builds a default target for some kinds: 18 gets a 10-byte scratch buffer for peekId3, 20 a
     * flow starting at Uninitialized for the state methods, 26 a list for addEntry, and 28 a
     * sorted map for addChange. Any other kind gets C_2(4).
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            18 -> target = ParsableByteArray(10)
            20 -> target = MutableStateFlow(Uninitialized)
            26 -> target = ArrayList<Any?>()
            28 -> target = TreeMap<Any?, Any?>()
            else -> target = C_2(4)
        }
    }

    /**
     * Leaves target null, and the flag argument is not read.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 6 installs a PluginDelegate handler on the scribe channel and keeps no target. Kind 7
     * keeps the system message channel as target with no handler. Every other kind keeps the
     * navigation channel as target after giving it a NavigationHandler.
     */
    constructor(messenger: BinaryMessenger, kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> {
                val handler = PluginDelegate(this, 4)
                MethodChannel(messenger, "flutter/scribe", JsonMethodCodec, null).setHandler(handler)
            }
            7 -> target = BasicMessageChannel(messenger, "flutter/system", JsonMessageCodec, null)
            else -> {
                val handler = NavigationHandler(3)
                val channel = MethodChannel(messenger, "flutter/navigation", JsonMethodCodec, null)
                target = channel
                channel.setHandler(handler)
            }
        }
    }

    /**
     * Kind 9. acquireUnstableContentProviderClient returns null when no provider matches the URI,
     * and both query and close accept a null target.
     */
    constructor(context: Context, uri: Uri) {
        this.kind = 9
        this.target = context.contentResolver.acquireUnstableContentProviderClient(uri)
    }

    /**
     * Kind 12 wraps a ContentInfo, which getClip, getFlags, getSource, getWrapped and toString
     * read directly.
     */
    constructor(info: ContentInfo) {
        this.kind = 12
        this.target = info
    }

    /**
     * Stores the caller's object unchanged. The kind passed here must suit the methods later
     * called, since they cast target without checking it.
     */
    constructor(value: Any?, kind: Int) {
        this.kind = kind
        this.target = value
    }

    /**
     * Kind 24 holds an AtomicBoolean seeded with the given value.
     */
    constructor(initialValue: Boolean) {
        this.kind = 24
        this.target = AtomicBoolean(initialValue)
    }

    override fun getClip(): ClipData {
        return (target as ContentInfo).clip
    }

    /**
     * Builds the name-to-system-type table on the first call and caches it in a static on Plugin,
     * so later calls from any instance reuse it.
     */
    fun activateSystemCursor(cursorKind: String) {
        val plugin = target as Plugin
        val view = plugin.view as MouseCursorViewDelegate
        val cursors = Plugin.cursorTypes
        val basic = 1000
        // The table is filled completely before it is published to Plugin.cursorTypes at the end
        // of this branch.
        if (cursors == null) {
            val map = HashMap<String, Int>(0)
            map.put("alias", 1010)
            val allScroll = 1013
            map.put("allScroll", allScroll)
            map.put("basic", basic)
            map.put("cell", 1006)
            map.put("click", 1002)
            map.put("contextMenu", 1001)
            map.put("copy", 1011)
            val forbidden = 1012
            map.put("forbidden", forbidden)
            map.put("grab", 1020)
            map.put("grabbing", 1021)
            map.put("help", 1003)
            // Several names share one system type.
            map.put("move", allScroll)
            map.put("none", 0)
            map.put("noDrop", forbidden)
            map.put("precise", 1007)
            map.put("text", 1008)
            val resizeColumn = 1014
            map.put("resizeColumn", resizeColumn)
            val resizeRow = 1015
            map.put("resizeDown", resizeRow)
            val resizeUpRightDownLeft = 1016
            map.put("resizeDownLeft", resizeUpRightDownLeft)
            val resizeUpLeftDownRight = 1017
            map.put("resizeDownRight", resizeUpLeftDownRight)
            map.put("resizeLeft", resizeColumn)
            map.put("resizeLeftRight", resizeColumn)
            map.put("resizeRight", resizeColumn)
            map.put("resizeRow", resizeRow)
            map.put("resizeUp", resizeRow)
            map.put("resizeUpDown", resizeRow)
            map.put("resizeUpLeft", resizeUpLeftDownRight)
            map.put("resizeUpRight", resizeUpRightDownLeft)
            map.put("resizeUpLeftDownRight", resizeUpLeftDownRight)
            map.put("resizeUpRightDownLeft", resizeUpRightDownLeft)
            map.put("verticalText", 1009)
            map.put("wait", 1004)
            map.put("zoomIn", 1018)
            map.put("zoomOut", 1019)
            Plugin.cursorTypes = map
        }
        // A name missing from the table, such as an empty or misspelt kind, falls back to basic
        // (1000).
        val type = (Plugin.cursorTypes as Map<String, Int>).getOrDefault(cursorKind, basic)
        // Looks up the icon with the plugin view's context and applies it through the same view
        // cast to MouseCursorViewDelegate.
        view.setPointerIcon(PointerIcon.getSystemIcon((plugin.view as PluginView).context, type))
    }

    override fun onResultReceived(code: Int, serializable: Serializable?) {
        // Code 9, 0 and any value above 11 map to an empty message.
        val message = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6 to 8 go to the error log with the serializable passed as the throwable, and all
        // other codes go to the debug log. The code reaches the receiver in target either way.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message)
        } else {
            Log.e("ProfileInstaller", message, serializable as Throwable?)
        }
        (target as ProfileInstallReceiver).setResultCode(code)
    }

    /**
     * Releases the client acquired by the Context/Uri constructor. When no provider was found the
     * client is null and nothing happens.
     */
    override fun close() {
        val client = target as ContentProviderClient?
        if (client != null) {
            client.release()
        }
    }

    /**
     * A StateFlow never completes, so this collection ends only through cancellation.
     */
    override suspend fun collect(collector: FlowCollector<Any?>): Nothing {
        (target as MutableStateFlow<Any?>).collect(collector)
    }

    override fun getFlags(): Int {
        return (target as ContentInfo).flags
    }

    /**
     * Merges an incoming change into the pending change for the same document key, so the map
     * holds at most one net change per key.
     */
    fun addChange(change: DocumentChange) {
        val document = change.document
        val key = document.key
        val changes = target as TreeMap<DocKey, DocumentChange>
        // A key with no pending change simply takes the new one.
        val previous = changes[key]
        if (previous == null) {
            changes[key] = change
            return
        }
        val added = ChangeType.ADDED
        val metadata = ChangeType.METADATA
        val previousType = previous.type
        val newType = change.type
        // Any change except ADDED replaces a pending METADATA-only entry outright.
        if (newType != added && previousType == metadata) {
            changes[key] = change
            return
        }
        val removed = ChangeType.REMOVED
        // A METADATA change keeps the earlier type but takes the newer document, so MODIFIED
        // followed by METADATA stays MODIFIED.
        if (newType == metadata && previousType != removed) {
            changes[key] = DocumentChange(previousType, document)
            return
        }
        val modified = ChangeType.MODIFIED
        if (newType == modified && previousType == modified) {
            changes[key] = DocumentChange(modified, document)
            return
        }
        // ADDED followed by MODIFIED is still reported as an add, carrying the newest document.
        if (newType == modified && previousType == added) {
            changes[key] = DocumentChange(added, document)
            return
        }
        // An add cancelled by a remove leaves no entry for the key at all.
        if (newType == removed && previousType == added) {
            changes.remove(key)
            return
        }
        // MODIFIED followed by REMOVED reports REMOVED with the earlier document, not the incoming
        // one.
        if (newType == removed && previousType == modified) {
            changes[key] = DocumentChange(removed, previous.document)
            return
        }
        // The only remaining accepted pair is REMOVED followed by ADDED, which becomes MODIFIED.
        // Every other pair, such as ADDED twice, fails the check and throws.
        if (newType != added || previousType != removed) {
            Check.fail("Unsupported combination of changes %s after %s", newType, previousType)
            throw NullPointerException()
        }
        changes[key] = DocumentChange(modified, document)
    }

    /**
     * Appends text in the form name=value, so addEntry(3, "count") adds "count=3". For kind 26,
     * toString prints this list.
     */
    fun addEntry(value: Any?, name: String) {
        (target as ArrayList<String>).add(name + "=" + value)
    }

    override fun onDiagnosticReceived() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun getWrapped(): ContentInfo {
        return target as ContentInfo
    }

    /**
     * Returns null when there is no client or when the remote call throws RemoteException. The
     * selection is fixed to "query = ?", so selectionArgs supplies its single value.
     */
    override fun query(uri: Uri, projection: Array<String>?, selectionArgs: Array<String>?): Cursor? {
        val client = target as ContentProviderClient? ?: return null
        try {
            return client.query(uri, projection, "query = ?", selectionArgs, null, null)
        } catch (remoteException: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", remoteException)
            return null
        }
    }

    override fun getSource(): Int {
        return (target as ContentInfo).source
    }

    /**
     * Returns Loader.RETRY to retry. Only a BindException cause is retried, and only for the first
     * three errors; every other case returns Loader.DONT_RETRY.
     */
    override fun onLoadError(loadable: RtpDataLoadable, elapsedRealtimeMs: Long, loadDurationMs: Long, error: IOException, errorCount: Int): LoadErrorAction {
        val period = target as RtspMediaPeriod
        // Before the period is prepared, every error is stored as the preparation error and is not
        // retried.
        if (!period.prepared) {
            period.preparationError = error
        } else if (error.cause is BindException) {
            // The post-increment compares the old count, so counts 0, 1 and 2 retry and the fourth
            // bind error gives up. This method never resets the counter.
            if (period.portBindingRetryCount++ < 3) {
                return Loader.RETRY
            }
        } else {
            // Any other error after preparation becomes the playback exception, tagged with the
            // track URI.
            period.playbackException = RtspPlaybackException(loadable.track.uri.toString(), error)
        }
        return Loader.DONT_RETRY
    }

    /**
     * Posts PeriodRunnable(period, 1) to the period's handler instead of acting on the calling
     * thread.
     */
    override fun onUpstreamFormatChanged() {
        val period = target as RtspMediaPeriod
        period.handler.post(PeriodRunnable(period, 1))
    }

    /**
     * Locks the client so that ensureNetworkSwitch() and the switch run without another enable or
     * disable in between.
     */
    fun disable() {
        val client = target as Store
        synchronized(client) {
            client.ensureNetworkSwitch()
            (client.networkSwitch as NetworkSwitch).setEnabled(false)
        }
    }

    /**
     * Uses the same lock on the store as disable, so an enable and a disable never interleave.
     */
    fun enable() {
        val client = target as Store
        synchronized(client) {
            client.ensureNetworkSwitch()
            (client.networkSwitch as NetworkSwitch).setEnabled(true)
        }
    }

    /**
     * Branches on kind. Kind 2 returns without touching result, kind 3 serves the localization
     * method, and any other kind serves the text-processing methods.
     */
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        when (kind) {
            2 -> {
                target as PlatformHelper
                return
            }
            3 -> {
                val plugin = target as Plugin
                // With no delegate, the call returns without calling success, error or
                // notImplemented.
                if ((plugin.delegate as PluginDelegate?) != null) {
                    val method: String = call.method
                    if (method != "Localization.getStringResource") {
                        result.notImplemented()
                    } else {
                        val arguments = call.arguments as JSONObject
                        try {
                            val key = arguments.getString("key")
                            // locale is optional and passed as null when absent. A missing key
                            // throws JSONException, which is reported through result.error.
                            val locale = if (arguments.has("locale")) arguments.getString("locale") else null
                            val value = (plugin.delegate as PluginDelegate).getStringResource(key, locale)
                            result.success(value)
                        } catch (e: JSONException) {
                            result.error("error", e.message, null)
                        }
                    }
                }
                return
            }
            else -> {
                val plugin = target as Plugin
                if ((plugin.delegate as ProcessTextPlugin?) != null) {
                    val method: String = call.method
                    val arguments = call.arguments
                    // Only two method names are handled, and any other name gets notImplemented.
                    if (method != "ProcessText.processTextAction") {
                        if (method != "ProcessText.queryTextActions") {
                            result.notImplemented()
                        } else {
                            try {
                                val map = (plugin.delegate as ProcessTextPlugin).queryTextActions()
                                result.success(map)
                            } catch (e: IllegalStateException) {
                                result.error("error", e.message, null)
                            }
                        }
                    } else {
                        try {
                            // The arguments are positional: action id, text, then the read-only
                            // flag. The delegate receives result and replies itself, and only an
                            // IllegalStateException is turned into an error reply here.
                            val list = arguments as ArrayList<*>
                            val action = list[0] as String
                            val text = list[1] as String
                            val readOnly = list[2] as Boolean
                            (plugin.delegate as ProcessTextPlugin).processTextAction(action, text, readOnly, result)
                        } catch (e: IllegalStateException) {
                            result.error("error", e.message, null)
                        }
                    }
                }
                return
            }
        }
    }

    /**
     * Reads the flow's latest value without suspending and casts it to State.
     */
    fun currentState(): State {
        return (target as MutableStateFlow<Any?>).value as State
    }

    /**
     * If getBufferedPositionUs() returns 0, the loader list is skipped. Only the loader wrapping this
     * loadable is acted on, and the search stops at the first match.
     */
    override fun onLoadCompleted(loadable: RtpDataLoadable, elapsedRealtimeMs: Long, loadDurationMs: Long) {
        val period = target as RtspMediaPeriod
        // A completed load with nothing buffered switches to RTP over TCP unless the period
        // already uses TCP. In both cases the loader scan and the state update are skipped.
        if (period.getBufferedPositionUs() == 0L) {
            if (!period.isUsingRtpTcp) {
                RtspMediaPeriod.retryWithRtpTcp(period)
            }
            return
        }
        var i = 0
        while (true) {
            val loaders = period.loaderWrappers
            if (i >= loaders.size) {
                break
            }
            val loader = loaders[i] as RtspLoaderWrapper
            // Uses an identity comparison, so only the exact loadable instance matches, not an
            // equal one.
            if (loader.loadInfo.loadable === loadable) {
                loader.cancel()
                break
            }
            i++
        }
        // Sets the client state to 1 after any completion with buffered data, whether or not a
        // wrapper matched.
        period.client.state = 1
    }

    /**
     * Hands the stream to the caller once. Because target is cleared, a second call returns null.
     */
    fun takeStream(): InputStream? {
        val stream = target as InputStream?
        target = null
        return stream
    }

    /**
     * Reads and advances the stored counter in one transaction under a class-wide lock shared by
     * all instances. The stored value becomes current + 1, and Int.MAX_VALUE wraps to 0. The
     * method returns current when it lies in 0..maxId; otherwise it stores 1 and returns 0. For
     * example, stored 5 with maxId 10 returns 5 and stores 6, while stored 11 with maxId 10 stores
     * 12, overwrites it with 1 and returns 0.
     */
    fun nextJobSchedulerId(maxId: Int): Int {
        var id = 0
        synchronized(DispatchHandler::class.java) {
            val database = target as WorkDatabase
            database.beginTransaction()
            var current = 0
            try {
                // A missing preference counts as 0.
                val stored = database.preferenceDao().getLongValue("next_job_scheduler_id")
                id = 0
                if (stored != null) {
                    current = stored.toInt()
                } else {
                    current = 0
                }
                val next = if (current == Int.MAX_VALUE) 0 else current + 1
                database.preferenceDao().insertPreference(Preference("next_job_scheduler_id", next))
                database.setTransactionSuccessful()
            } finally {
                // Ending the transaction without setTransactionSuccessful, as happens after an
                // exception, rolls back the increment.
                database.endTransaction()
            }
            if (current >= 0 && current <= maxId) {
                id = current
            } else {
                (target as WorkDatabase).preferenceDao().insertPreference(Preference("next_job_scheduler_id", 1))
            }
        }
        return id
    }

    /**
     * Sends one map to the event sink. rotationCorrection is added only when it is non-zero, so a
     * zero correction arrives as a missing key.
     */
    fun sendInitializedEvent(width: Int, height: Int, duration: Long, rotationCorrection: Int) {
        val map = HashMap<String, Any?>()
        map.put("event", "initialized")
        map.put("width", width)
        map.put("height", height)
        map.put("duration", duration)
        if (rotationCorrection != 0) {
            map.put("rotationCorrection", rotationCorrection)
        }
        (target as EventSink).success(map)
    }

    /**
     * Kind 12 wraps the ContentInfo's text, and kind 26 prints the entry list, such as [a=1, b=2].
     * Other kinds use the default Object text.
     */
    override fun toString(): String {
        return when (kind) {
            12 -> "ContentInfoCompat{" + (target as ContentInfo) + "}"
            26 -> (target as ArrayList<*>).toString()
            else -> super.toString()
        }
    }

    /**
     * A canceled load leaves the period unchanged.
     */
    override fun onLoadCanceled(loadable: RtpDataLoadable, elapsedRealtimeMs: Long, loadDurationMs: Long, released: Boolean) {
    }

    /**
     * Retryable errors (RtspUdpUnsupportedTransportException) restart the period over TCP unless it
     * already uses TCP. Any other error, or a retryable one while it uses TCP, is stored as the
     * playback exception.
     */
    fun onPlaybackError(error: RtspPlaybackException) {
        val isRetryable = error is RtspUdpUnsupportedTransportException
        val period = target as RtspMediaPeriod
        if (isRetryable && !period.isUsingRtpTcp) {
            RtspMediaPeriod.retryWithRtpTcp(period)
            return
        }
        period.playbackException = error
    }

    // -9223372036854775807L marks an unset time.
    fun updateTrackSelection(positionUs: Long, trackTimings: ItemList) {
        // Collects the URI paths of the tracks that have a timing entry.
        val paths = ArrayList<String>(trackTimings.size)
        for (i in 0 until trackTimings.size) {
            val path = (trackTimings[i] as RtspTrackTiming).uri.path!!
            paths.add(path)
        }
        // Each selected track without a timing marks the source unseekable and refreshes it. If a
        // seek is pending, that seek is abandoned: its positions are reset to unset and a
        // discontinuity is flagged.
        for (i in 0 until (target as RtspMediaPeriod).selectedLoadInfos.size) {
            if (!paths.contains(((target as RtspMediaPeriod).selectedLoadInfos[i] as RtpLoadInfo).loadable.track.uri.path)) {
                val player = (target as RtspMediaPeriod).listener.source as RtspMediaSource
                player.timelineIsSeekable = false
                player.notifySourceInfoRefreshed()
                if ((target as RtspMediaPeriod).isSeekPending()) {
                    val period = target as RtspMediaPeriod
                    period.notifyDiscontinuity = true
                    period.pendingSeekPositionUs = -9223372036854775807L
                    period.requestedSeekPositionUs = -9223372036854775807L
                    period.pendingSeekPositionUsForTcpRetry = -9223372036854775807L
                }
            }
        }
        // Each timing is matched to the first loader whose track URI equals the timing's URI.
        for (i in 0 until trackTimings.size) {
            val timing = trackTimings[i] as RtspTrackTiming
            val period = target as RtspMediaPeriod
            val uri = timing.uri
            var index = 0
            var loadable: RtpDataLoadable?
            while (true) {
                val loaders = period.loaderWrappers
                if (index >= loaders.size) {
                    loadable = null
                    break
                }
                // Canceled loaders are skipped when looking for the loadable that matches a timing's URI.
                if (!(loaders[index] as RtspLoaderWrapper).canceled) {
                    val loaderInfo = (loaders[index] as RtspLoaderWrapper).loadInfo
                    if (loaderInfo.loadable.track.uri == uri) {
                        loadable = loaderInfo.loadable
                        break
                    }
                }
                index++
            }
            // A timing with no matching loader is ignored.
            if (loadable != null) {
                val startTime = timing.rtpTimestamp
                if (startTime != -9223372036854775807L) {
                    val reader = loadable.reader!!
                    // Start time and sequence are written only while the reader has not read its first
                    // packet.
                    if (!reader.hasReadFirstPacket) {
                        loadable.reader.firstTimestamp = startTime
                    }
                }
                // The sequence number is written even when the timing's RTP timestamp is unset.
                val reader = loadable.reader!!
                if (!reader.hasReadFirstPacket) {
                    loadable.reader.firstSequenceNumber = timing.sequenceNumber
                }
                if ((target as RtspMediaPeriod).isSeekPending()) {
                    val seekingPeriod = target as RtspMediaPeriod
                    // The seek position and timestamp go to the loadable only while the pending
                    // seek still equals the requested one, meaning no newer seek has replaced it.
                    if (seekingPeriod.pendingSeekPositionUs == seekingPeriod.requestedSeekPositionUs) {
                        loadable.seekPositionUs = positionUs
                        loadable.seekTimestamp = timing.rtpTimestamp
                    }
                }
            }
        }
        // If the pending and requested positions match, the seek is complete and both are cleared.
        // Otherwise a newer request is started with seekToUs. In both cases the TCP-retry seek
        // below is skipped.
        if ((target as RtspMediaPeriod).isSeekPending()) {
            val period = target as RtspMediaPeriod
            val pending = period.pendingSeekPositionUs
            val requested = period.requestedSeekPositionUs
            if (pending == requested) {
                period.pendingSeekPositionUs = -9223372036854775807L
                period.requestedSeekPositionUs = -9223372036854775807L
                return
            }
            period.pendingSeekPositionUs = -9223372036854775807L
            period.seekToUs(requested)
            return
        }
        val period = target as RtspMediaPeriod
        val pendingSeek = period.pendingSeekPositionUsForTcpRetry
        // A deferred seek is applied only once the period uses TCP, and then it is cleared.
        if (pendingSeek != -9223372036854775807L && period.isUsingRtpTcp) {
            period.seekToUs(pendingSeek)
            (target as RtspMediaPeriod).pendingSeekPositionUsForTcpRetry = -9223372036854775807L
        }
    }

    /**
     * Stored as the preparation error, with the cause attached only when one is given.
     */
    fun onRequestFailed(message: String, cause: IOException?) {
        val error = if (cause == null) IOException(message) else IOException(message, cause)
        (target as RtspMediaPeriod).preparationError = error
    }

    /**
     * Peeks consecutive ID3 tags at the start of the input, decodes only the first with Id3Decoder
     * and skips the rest by their size. It stops at end of input or at the first 10-byte header
     * that is not ID3. For example, two tags with sizes 100 and 50 give bytesPeeked 110 + 60 =
     * 170.
     */
    fun peekId3(input: ExtractorInput, framePredicate: FramePredicate): Metadata? {
        val scratch = target as ParsableByteArray
        var metadata: Metadata? = null
        var bytesPeeked = 0
        while (true) {
            try {
                input.peekFully(scratch.data, 0, 10, false)
            } catch (e: EOFException) {
                break
            }
            scratch.setPosition(0)
            // 4801587 is the "ID3" tag header
            if (scratch.readUnsignedInt24() != 4801587) {
                break
            }
            // Skips the two version bytes and the flags byte to reach the size field.
            scratch.skipBytes(3)
            // The size is sync-safe (7 bits per byte) and excludes the 10-byte header, hence the +
            // 10.
            val size = scratch.readSynchSafeInt()
            val tagLength = size + 10
            if (metadata == null) {
                val tag = ByteArray(tagLength)
                System.arraycopy(scratch.data, 0, tag, 0, 10)
                // The header already peeked is copied in front, so the decoder sees the whole tag.
                input.peekFully(tag, 10, size, false)
                metadata = Id3Decoder(framePredicate).decode(tagLength, tag)
            } else {
                input.advancePeekPosition(size, false)
            }
            bytesPeeked += tagLength
        }
        // Resetting and re-advancing leaves the peek position just past every complete tag. A
        // header cut short by end of input is not counted.
        input.peekPosition = 0
        input.advancePeekPosition(bytesPeeked, false)
        return metadata
    }

    /**
     * Recomputes the new value from the latest one and retries the compare-and-set if another
     * writer changed it in between. Uninitialized or ReadException is replaced outright, and Final
     * is never replaced. Data is replaced only by a strictly higher version, so 3 replaces 2 but 2
     * does not replace 2.
     */
    fun updateState(newState: State) {
        var stateFlow: MutableStateFlow<Any?>
        var current: Any?
        var updated: State
        do {
            stateFlow = target as MutableStateFlow<Any?>
            current = stateFlow.value
            val currentState = current as State
            updated = if (currentState is ReadException || currentState == Uninitialized) {
                newState
            } else {
                when (currentState) {
                    is Data -> if (newState.version > currentState.version) newState else currentState
                    is Final -> currentState
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        } while (!stateFlow.compareAndSet(current, updated))
    }
}
