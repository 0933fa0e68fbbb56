/*
 * Wraps one deferred action as a Runnable: the opcode picks a branch in run, and target and
 * argument are cast to the types that branch expects, so a mismatched pairing fails with a
 * ClassCastException only when the task runs. The branches cover a local and remote document store
 * (listener sets, a user switch, bundle metadata, stream tokens, stream header and close logging,
 * network reachability restarts), completion of tasks and release of semaphores, playback state
 * updates and message delivery, ending a view transition, and activating a session slot. No state
 * is shared between branches except the three constructor fields. Any opcode outside 0 to 28,
 * including a negative one, falls into the session-slot branch.
 */
package app.tasks

import rpc.AsciiHeaderKey
import rpc.CallStatus
import rpc.HeaderSet

import local.LocalStorage
import local.SqlDatabase
import local.StartupTask

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.ViewGroup

import androidx.fragment.app.AnimationEffect

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.protobuf.ByteString
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.UnityAdsImplementation
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager
import com.unity3d.services.ads.gmascar.models.BiddingSignals
import com.unity3d.services.ads.operation.show.ShowOperationState
import com.unity3d.services.store.core.api.Store

import media.Timeline

import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Semaphore

import intents.IntentHandler

import playback.DecoderCounters
import playback.PlaybackException
import playback.PlaybackInfo
import playback.PlaybackInfoUpdate
import playback.PlayerImpl
import playback.PlayerMessage
import playback.PlaylistTimeline
import playback.SourceHolderSnapshot

import api.ChangeListener
import api.StoreErrorCode
import api.StoreException
import auth.AuthUser
import bundle.BundleInfo
import checks.Check
import concurrent.GatedRunner
import concurrent.RetryTimer
import enums.EnumOrdinals
import gating.SemaphoreHolder
import listeners.StateListener
import logging.DebugLog
import mediasource.PeriodId
import mediautil.MediaAsserts
import mediautil.StateSource
import model.DocKey
import mutations.Mutation
import mutations.MutationBatch
import network.NetworkChangeCallback
import network.NetworkChangeReceiver
import output.OutputEvent
import remote.HeaderWhitelist
import remote.OnlineStatus
import remote.Reachability
import remote.RemoteConnection
import remote.StreamBase
import remote.StreamState
import remote.WatchChannel
import remote.WriteChannel
import renderer.DispatcherTask
import renderer.RendererHolder
import renderer.VideoRendererImpl
import serial.SerialRunner
import session.SessionEntry
import session.SessionState
import session.SessionTask
import slots.Slot
import streams.StreamObserver
import support.ConnectivityWatcher
import support.EventAction
import support.ResultSource
import videoevents.VideoEventDispatcher

/**
 * Runs one of several small deferred actions, chosen by [opcode], on [target] with [argument].
 */
class DispatchTask(
    @JvmField val opcode: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Runnable {
    /**
     * Handles opcode 27. It casts target and argument, waits on the counters' monitor, and then
     * sends an analytics event stamped with the collector's reading period. The counters are not
     * read after the wait.
     */
    private fun dispatchMessage() {
        val dispatcher = target as VideoEventDispatcher
        val counters = argument as DecoderCounters
        // Waits until no other thread holds the counters' lock.
        synchronized(counters) {}
        val listener = dispatcher.listener
        val collector = listener.player.analyticsCollector
        collector.sendEvent(
            collector.createEventTime(collector.periodTracker.readingPeriodId as PeriodId),
            1013,
            EventAction(26)
        )
    }

    /**
     * Every branch casts target and argument without checking them. Null is accepted only where
     * the cast is to a nullable type, as for the argument of opcodes 0, 4 and 23.
     */
    override fun run() {
        when (opcode) {
            // Removing a listener that is not in the set leaves the set unchanged.
            0 -> ((target as StoreClient).eventManager.syncListeners as HashSet<Any?>).remove(argument as ChangeListener?)
            1 -> {
                val listeners = (target as StoreClient).eventManager.syncListeners as HashSet<Any?>
                val listener = argument as QueuedEventListener
                listeners.add(listener)
                // The listener is added before it is notified, so it is already registered when
                // onEvent runs with two nulls.
                listener.onEvent(null, null)
            }
            // Handles a credential change. The sync manager must exist (hard assert) and the user
            // is always recorded. Only a different user causes pending-write waits to be cancelled
            // and user components to be reloaded.
            2 -> {
                val client = target as StoreClient
                Check.hardAssert("SyncEngine not yet initialized", client.syncManager != null)
                val user = argument as AuthUser
                DebugLog.log("FirestoreClient", "Credential changed. Current user: %s", 1, user.uid)
                val syncManager = client.syncManager
                // The comparison is made before the assignment; comparing afterwards would always
                // report the user as unchanged.
                val unchanged = syncManager.currentUser.equals(user)
                syncManager.currentUser = user
                if (!unchanged) {
                    // Each waiting callback fails with CANCELLED before the map is cleared, so no
                    // waiter is left pending for the previous user.
                    val callbacks = syncManager.pendingWritesCallbacks
                    for (entry in callbacks.entries) {
                        for (callback in entry.value as List<TaskCompletionSource<*>>) {
                            callback.setException(
                                StoreException(
                                    "'waitForPendingWrites' task is cancelled due to User change.",
                                    StoreErrorCode.CANCELLED
                                )
                            )
                        }
                    }
                    callbacks.clear()
                    val localStorage = syncManager.localStorage
                    // Batches are read before and after the switch so that documents touched by
                    // either user's mutations are re-emitted. For example, old batches touching A
                    // and B and new ones touching B and C give keys A, B and C.
                    val batchesBefore = localStorage.mutationQueue.getAllMutationBatches()
                    // The two startup transactions, named for the index manager and the mutation
                    // queue, run in that order and only after the user components have been
                    // replaced.
                    localStorage.initializeUserComponents(user)
                    val startIndexManager = StartupTask(localStorage, 0)
                    val persistence = localStorage.persistence
                    persistence.runTransaction("Start IndexManager", startIndexManager)
                    persistence.runTransaction("Start MutationQueue", StartupTask(localStorage, 1))
                    val batchesAfter = localStorage.mutationQueue.getAllMutationBatches()
                    var keys = DocKey.EMPTY_SET
                    for (batches in Arrays.asList(batchesBefore, batchesAfter)) {
                        for (batch in batches as List<*>) {
                            for (mutation in (batch as MutationBatch).mutations as List<*>) {
                                keys = keys.insert((mutation as Mutation).key)
                            }
                        }
                    }
                    // Emits snapshots for the documents of the collected keys, with null as the
                    // second argument.
                    syncManager.emitNewSnapshots(localStorage.localDocuments.getDocuments(keys), null)
                }
                // This runs on every credential event while the network is enabled, even when the
                // user did not change.
                val remoteConnection = syncManager.remoteConnection
                if (remoteConnection.networkEnabled) {
                    DebugLog.log("RemoteStore", "Restarting streams for new credential.", 1)
                    // The flag is cleared before the network is disabled. Then the tracker is set
                    // to state 1, backoff is inhibited on both the write and watch streams, and
                    // enableNetwork restarts them.
                    remoteConnection.networkEnabled = false
                    remoteConnection.disableNetworkInternal()
                    (remoteConnection.onlineStateTracker as OnlineStatus).updateState(1)
                    (remoteConnection.writeStream as WriteChannel).inhibitBackoff()
                    (remoteConnection.watchStream as WatchChannel).inhibitBackoff()
                    remoteConnection.enableNetwork()
                }
            }
            // Stores bundle metadata. Kind 20 keeps it in an in-memory map keyed by bundle id; any
            // other kind writes a row to the bundles table.
            3 -> {
                val bundleCache = (target as LocalStorage).bundleCache
                val metadata = argument as BundleInfo
                when (bundleCache.kind) {
                    // Saving a second time with the same bundle id replaces the earlier entry, in
                    // the map and in the table through INSERT OR REPLACE.
                    20 -> (bundleCache.backing as HashMap<Any?, Any?>).put(metadata.bundleId, metadata)
                    else -> {
                        val schemaVersion = metadata.schemaVersion
                        // The creation timestamp is split into seconds and nanos, and args follows
                        // the column order of the six placeholders.
                        val createTime = metadata.createTime.timestamp
                        val seconds = createTime.seconds
                        val nanos = createTime.nanos
                        val totalDocuments = metadata.totalDocuments
                        val totalBytes = metadata.totalBytes
                        val args = arrayOf<Any?>(metadata.bundleId, schemaVersion, seconds, nanos, totalDocuments, totalBytes)
                        (bundleCache.backing as SqlDatabase).execute(
                            "INSERT OR REPLACE INTO bundles (bundle_id, schema_version, create_time_seconds, create_time_nanos, total_documents, total_bytes) VALUES (?, ?, ?, ?, ?, ?)",
                            args
                        )
                    }
                }
            }
            // Passes the token, possibly null, straight to the mutation queue.
            4 -> (target as LocalStorage).mutationQueue.setLastStreamToken(argument as ByteString?)
            // Ends the view's transition in the container before the effect is marked complete.
            5 -> {
                val container = target as ViewGroup
                val effect = argument as AnimationEffect
                container.endViewTransition(effect.animationInfo.view)
                val info = effect.animationInfo
                info.completeSpecialEffect()
            }
            // Opcodes 6 to 10 pass their nullable target and argument unchanged to static helpers
            // of the imported ad library.
            6 -> UnityAdsImplementation.a(
                target as IUnityAdsLoadListener?,
                argument as String?
            )
            7 -> BiddingBaseManager.a(
                target as BiddingBaseManager?,
                argument as BiddingSignals?
            )

            8 -> BiddingBaseManager.b(target as BiddingBaseManager?, argument as String?)
            9 -> ShowOperationState.b(target as ShowOperationState?, argument as String?)
            10 -> ShowOperationState.d(
                target as ShowOperationState?,
                argument as UnityAds.UnityAdsShowCompletionState?
            )

            // Logs received stream headers only when debug logging is enabled; otherwise the
            // header set is never read.
            11 -> {
                val observer = target as StreamObserver
                if (DebugLog.isDebugEnabled()) {
                    val map = HashMap<String, String?>()
                    val headers = argument as HeaderSet
                    val names: Set<String>
                    // An empty header set gives an empty name set, so nothing is logged.
                    if (headers.size == 0) {
                        names = Collections.emptySet()
                    } else {
                        val collected = HashSet<String>(headers.size)
                        for (index in 0 until headers.size) {
                            // Each byte becomes one char (high byte zero).
                            collected.add(String(headers.nameBytes(index), Charsets.ISO_8859_1))
                        }
                        names = Collections.unmodifiableSet(collected)
                    }
                    for (name in names) {
                        // Names are lowercased with the English locale and checked against the
                        // whitelist. The original-case name is kept as the map key and is used to
                        // build the lookup key.
                        if (HeaderWhitelist.NAMES.contains(name.lowercase(Locale.ENGLISH))) {
                            val marshaller = HeaderSet.ASCII_MARSHALLER
                            map.put(name, headers.get(AsciiHeaderKey(name, marshaller)) as String?)
                        }
                    }
                    // Nothing is logged when none of the whitelisted headers was present.
                    if (!map.isEmpty()) {
                        val stream = observer.stream as StreamBase
                        // The %x value is the stream's identity hash, which lets log lines from
                        // one stream be grouped.
                        DebugLog.log(
                            stream.javaClass.simpleName, "(%x) Stream received headers: %s", 1,
                            System.identityHashCode(stream), map
                        )
                    }
                }
            }
            // Handles a server close. It logs with 1 for an OK status and 2 otherwise, then
            // requires the stream to have been started before closing it.
            12 -> {
                val observer = target as StreamObserver
                val status = argument as CallStatus
                val ok = status.isOk()
                val stream = observer.stream as StreamBase
                if (ok) {
                    DebugLog.log(stream.javaClass.simpleName, "(%x) Stream closed.", 1, System.identityHashCode(stream))
                } else {
                    DebugLog.log(
                        stream.javaClass.simpleName, "(%x) Stream closed with status: %s.", 2,
                        System.identityHashCode(stream), status
                    )
                }
                Check.hardAssert("Can't handle server close on non-started stream!", stream.isStarted())
                // Even an OK status closes the stream with StreamState.Error and passes the status
                // along.
                stream.close(StreamState.Error, status)
            }
            // Unregisters the callback from the watcher's connectivity manager.
            13 -> ((target as ConnectivityWatcher).connectivityManager as ConnectivityManager)
                .unregisterNetworkCallback(argument as NetworkChangeCallback)
            // Unregisters the broadcast receiver from the watcher's context.
            14 -> ((target as ConnectivityWatcher).context as Context)
                .unregisterReceiver(argument as NetworkChangeReceiver)
            15 -> {
                val remoteConnection = target as RemoteConnection
                val reachable = Reachability.REACHABLE
                val reachability = argument as Reachability
                val isReachable = reachability == reachable
                val tracker = remoteConnection.onlineStateTracker as OnlineStatus
                // Restarts only when the network is enabled and the new reachability does not
                // already match the tracker: REACHABLE with tracker state 2, or UNREACHABLE with
                // state 3, is skipped. For example, REACHABLE while the tracker is in state 3
                // passes both tests and restarts the streams.
                if ((!isReachable || !EnumOrdinals.same(tracker.state, 2)) &&
                    ((reachability != Reachability.UNREACHABLE || !EnumOrdinals.same(tracker.state, 3)) &&
                        remoteConnection.networkEnabled)
                ) {
                    DebugLog.log("RemoteStore", "Restarting streams for network reachability change.", 1)
                    // Follows the same restart sequence as the credential branch: clear the flag,
                    // disable, set the tracker to 1, inhibit backoff on both streams, then enable.
                    remoteConnection.networkEnabled = false
                    remoteConnection.disableNetworkInternal()
                    tracker.updateState(1)
                    (remoteConnection.writeStream as WriteChannel).inhibitBackoff()
                    (remoteConnection.watchStream as WatchChannel).inhibitBackoff()
                    remoteConnection.enableNetwork()
                }
            }
            // Completes the task with the callable's result. On an exception the task is failed
            // and the exception is also rethrown wrapped, so the running thread sees it as well.
            16 -> {
                val task =
                    target as TaskCompletionSource<Any?>
                val callable = argument as Callable<*>
                try {
                    task.setResult(callable.call())
                } catch (e: Exception) {
                    task.setException(e)
                    throw RuntimeException(e)
                }
            }

            // The release sits in finally, so a runnable that throws still frees its permit.
            17 -> {
                val runner = target as GatedRunner
                try {
                    (argument as Runnable).run()
                } finally {
                    runner.semaphore.release()
                }
            }

            18 -> {
                val timer = target as RetryTimer
                // The attempt time is stamped before the runnable runs, so it is recorded even if
                // the runnable throws.
                timer.lastAttemptTime = Date().time
                (argument as Runnable).run()
            }

            // Follows the same release-in-finally pattern as opcode 17, using the holder's
            // semaphore.
            19 -> {
                val holder = target as SemaphoreHolder
                try {
                    (argument as Runnable).run()
                } finally {
                    (holder.semaphore as Semaphore).release()
                }
            }

            20 -> {
                val runnable = argument as Runnable
                val runner = target as SerialRunner

                try {
                    // scheduleNext runs in finally, so the next item is scheduled even when this
                    // runnable throws; the exception still propagates afterwards.
                    runnable.run()
                } finally {
                    runner.scheduleNext()
                }
            }

            21 -> Store.a(target as Int?, argument as String?)
            22 -> {
                // The state is read when the task runs, not when the task was created, and is then
                // handed to the listener.
                val state = (target as StateSource).currentState()
                (argument as StateListener).onStateChanged(state)
            }
            23 -> (target as IntentHandler).handleIntent(argument as Intent?)
            // Unlike opcode 16, a failure here only fails the task and is not rethrown.
            24 -> {
                val task2 = argument as TaskCompletionSource<Any?>
                val source = target as ResultSource
                try {
                    task2.setResult(source.compute())
                } catch (e: Exception) {
                    task2.setException(e)
                }
            }

            // Applies a playback info update. Acknowledged operations are subtracted from the
            // pending count, and the info is applied only when the count reaches zero. A
            // discontinuity flagged by an earlier update stays pending until then.
            25 -> {
                val player = target as PlayerImpl
                val update = argument as PlaybackInfoUpdate
                // For example, with 3 pending acks an update acknowledging 2 leaves 1, so the info
                // is held. A later update acknowledging 1 brings the count to 0 and is applied.
                player.pendingOperationAcks -= update.operationAcks
                val remainingAcks = player.pendingOperationAcks
                if (update.hasPositionDiscontinuity) {
                    player.pendingDiscontinuityReason = update.discontinuityReason
                    player.pendingDiscontinuity = true
                }
                if (remainingAcks == 0) {
                    val newTimeline = (update.playbackInfo as PlaybackInfo).timeline
                    // Going from a non-empty timeline to an empty one resets the masking window
                    // index to -1 and the masking position to 0.
                    if (!player.playbackInfo.timeline.isEmpty() && newTimeline.isEmpty()) {
                        player.maskingWindowIndex = -1
                        player.maskingWindowPositionMs = 0L
                    }
                    if (!newTimeline.isEmpty()) {
                        // The playlist timeline must hold one child timeline per media source
                        // holder, and each holder receives the child at the same index.
                        val list = Arrays.asList(*(newTimeline as PlaylistTimeline).timelines)
                        MediaAsserts.checkState(list.size == player.mediaSourceHolders.size)
                        for (index in list.indices) {
                            (player.mediaSourceHolders[index] as SourceHolderSnapshot).timeline = list[index] as Timeline
                        }
                    }
                    val pendingDiscontinuity = player.pendingDiscontinuity
                    // Unset time value.
                    var discontinuityPositionUs = -9223372036854775807L
                    var positionDiscontinuity = true
                    // A pending discontinuity is dropped when the period is unchanged and the
                    // requested content position equals the current position.
                    if (pendingDiscontinuity) {
                        val info = update.playbackInfo as PlaybackInfo
                        if (info.periodId.equals(player.playbackInfo.periodId) &&
                            info.requestedContentPositionUs == player.playbackInfo.positionUs
                        ) {
                            positionDiscontinuity = false
                        }
                        if (positionDiscontinuity) {
                            // For a content period in a non-empty timeline, the position is
                            // shifted into window time by adding the period's offset. For example,
                            // 5,000,000 us plus positionInWindowUs 2,000,000 gives 7,000,000. Ads
                            // and empty timelines use the content position as is.
                            if (!newTimeline.isEmpty() && !info.periodId.isAd()) {
                                val periodId = info.periodId
                                val contentPositionUs = info.requestedContentPositionUs
                                val periodUid = periodId.periodUid
                                val period = player.period
                                newTimeline.getPeriodByUid(periodUid, period)
                                discontinuityPositionUs = contentPositionUs + period.positionInWindowUs
                            } else {
                                discontinuityPositionUs = info.requestedContentPositionUs
                            }
                        }
                    } else {
                        positionDiscontinuity = false
                    }
                    // The flag is cleared before updatePlaybackInfo, so the next update starts
                    // without a pending discontinuity.
                    player.pendingDiscontinuity = false
                    player.updatePlaybackInfo(
                        update.playbackInfo as PlaybackInfo,
                        1,
                        positionDiscontinuity,
                        player.pendingDiscontinuityReason,
                        discontinuityPositionUs,
                        -1
                    )
                }
            }

            // Delivers a player message. It is marked processed in finally even if the handler
            // throws, and a PlaybackException is logged and then rethrown wrapped.
            26 -> {
                val message = argument as PlayerMessage
                try {
                    // Waits until no other thread holds the message's lock.
                    synchronized(message) {}
                    try {
                        message.target.handleMessage(message.type, message.payload)
                    } finally {
                        message.markAsProcessed(true)
                    }
                } catch (e: PlaybackException) {
                    MediaAsserts.logError("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    throw RuntimeException(e)
                }
            }

            27 -> dispatchMessage()
            28 -> {
                val event = argument as OutputEvent
                // Posts the event through the renderer's dispatcher; when that dispatcher has no
                // handler, the event is dropped.
                val dispatcher = ((target as RendererHolder).renderer as VideoRendererImpl).eventDispatcher
                val handler = dispatcher.handler
                if (handler != null) {
                    handler.post(DispatcherTask(dispatcher, event, 3))
                }
            }

            else -> {
                // Any opcode not matched above arrives here and activates the registry slot found
                // under the entry's slot key.
                val owner = (target as SessionTask).owner
                val entry = argument as SessionEntry
                ((owner.state as SessionState).registry.slots.get(entry.slotKey) as Slot).setActive(true)
            }
        }
    }
}
