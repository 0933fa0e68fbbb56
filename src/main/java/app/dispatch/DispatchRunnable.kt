/*
 * Performs one of many deferred operations through a single Runnable. The constructor stores an
 * untyped target and an integer kind, and run() casts target to the type that kind expects before
 * doing that step, so a target of the wrong type fails at the cast with ClassCastException. Kinds
 * 11 and 12 each schedule a new DispatchRunnable with the same target and kind on a TaskQueue and
 * keep its handle on the target, so they repeat until that handle is cancelled elsewhere. Other
 * kinds pass work to executors, finish callbacks, or send lifecycle events. Kind 28 calls
 * commitJoinedStrings, and any kind not listed, including negative values, is handled by the
 * BindRequest timeout branch.
 */
package app.dispatch

import actionqueue.ActionQueue

import actions.PendingAction

import android.content.SharedPreferences
import android.os.HandlerThread
import android.os.Trace
import android.util.Log

import androidx.activity.ComponentActivity
import androidx.activity.FullyDrawnReporter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import assertions.Assertions

import async.DelayedTask
import async.TaskQueue
import async.TimerKind

import auth.User

import backfill.BackfillScheduler

import callbacks.CompletionHandler

import calls.CallRequest

import com.google.android.gms.tasks.Task
import com.unity3d.ads.IUnityAdsTokenListener
import com.unity3d.services.ads.UnityAdsImplementation
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager
import com.unity3d.services.ads.operation.show.ShowOperationState
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.view.ScarBannerContainer

import common.CallFunction
import common.PreferencesQueue

import counters.PendingTracker

import deferred.DeferredAction

import emoji.FontMetadataLoader

import executors.SerialExecutor

import holders.CompositeHolder

import java.util.ArrayDeque
import java.util.HashSet
import java.util.concurrent.ScheduledFuture

import jobs.GarbageCollectionJob
import jobs.JobState

import local.DatabaseSchema
import local.GarbageCollector
import local.GcParams
import local.GcResults
import local.IndexBackfillTask
import local.RowCallback

import migration.MigrationTask

import model.MutationBatch

import remote.ClientContext
import remote.ManagedStream
import remote.OnlineStateTracker
import remote.RemoteClient
import remote.StreamState
import remote.StreamTask

import runnables.ConnectionRunnable

import services.BindRequest
import services.ResourceView

import streams.StreamCallback

import suppliers.BackfillSupplier

import typeface.FontFiles
import typeface.TypefaceFactory

import util.Helpers

import work.ConnectionHandle
import work.Refresher
import work.TimeoutWatcher

/**
 * Runs one of several deferred actions on [target]; [kind] selects which one.
 */
class DispatchRunnable(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val host = target as TaskHost
                // The host's work is not run inline: a HostTaskRunnable of kind 3 wraps the host
                // and is posted to the host's serial executor, so it runs in order with that
                // executor's other tasks.
                val task = HostTaskRunnable(host, 3)
                (host.executor as SerialExecutor).post(task)
            }
            1 -> (target as HandlerThread).quit()
            2 -> (target as DeferredAction).perform()
            3 -> (target as CompletionHandler).complete(null)
            4 -> {
                val tracker = target as PendingTracker
                tracker.pendingCount--
            }
            5 -> {
                val actionQueue = target as ActionQueue
                // Runs queued actions one by one until the queue is empty or a request becomes active.
                while (true) {
                    // The list is read again on every pass, so actions added by a running action
                    // are drained too.
                    val pending = actionQueue.pendingActions
                    if (pending.isEmpty() || actionQueue.activeRequest != null) {
                        break
                    }
                    (pending[0] as PendingAction).action.run()
                    // The head is removed only after its action returns, so the action stays at
                    // index 0 while it runs. If it throws, the action stays queued and the loop
                    // ends.
                    pending.removeAt(0)
                }
            }
            6 -> {
                val loader = target as FontMetadataLoader
                synchronized(loader.lock) {
                    // With no callback registered there is nobody to notify, so the font fetch is
                    // skipped. The check is made under the same lock the callback is later read
                    // under.
                    if (loader.callback == null) {
                        return
                    }
                }
                try {
                    val fontInfo = loader.fetchFont()
                    val resultCode = fontInfo.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.lock) {
                        }
                    }
                    // Any result code other than 0, including 2, ends up in the catch block below.
                    // There the registered callback gets the exception through onFailed(), and cleanUp()
                    // is called.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val resource = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        // The typeface and the memory-mapped font file are both needed. If either
                        // is null, the exception below goes to the catch block and the callback's
                        // onFailed().
                        val typeface = TypefaceFactory.impl.createFromFontInfo(loader.context, arrayOf(fontInfo), 0)
                        val buffer = FontFiles.mapFile(loader.context, fontInfo.uri)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            // The two Trace sections are nested and each is closed in its own
                            // finally, so the trace stays balanced even when reading the metadata
                            // throws.
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            val metadata = Helpers.readMetadata(buffer)
                            ResourceView(typeface, metadata)
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    synchronized(loader.lock) {
                        val callback = loader.callback
                        // The callback is read again under the lock because it may have been
                        // cleared while the font was loading. cleanUp() runs after the lock is
                        // released, on both the success path and the failure path.
                        callback?.onLoaded(resource)
                    }
                    loader.cleanUp()
                } catch (t: Throwable) {
                    synchronized(loader.lock) {
                        val callback = loader.callback
                        callback?.onFailed(t)
                    }
                    loader.cleanUp()
                }
            }
            7 -> {
                val watcher = target as TimeoutWatcher
                val pendingJob = watcher.pendingJob
                if (pendingJob != null) {
                    val state = pendingJob.state as JobState
                    // Only a job that has neither completed nor been cancelled is cancelled.
                    // timeoutTask is cleared in every case, including when there is no pending
                    // job.
                    if (!state.completed && !state.cancelled) {
                        pendingJob.cancel()
                    }
                }
                watcher.timeoutTask = null
            }
            8 -> (target as Refresher).refresh()
            9 -> {
                val connection = (target as ConnectionHandle).connection
                // The connection's own work is posted to its executor as a ConnectionRunnable of
                // kind 19 rather than run on the current thread.
                connection.executor.execute(ConnectionRunnable(connection, 19))
            }
            10 -> {
                val holder = target as CompositeHolder
                val client = holder.clientRef as RemoteClient
                val request = CallRequest(client.context as ClientContext)
                val task = (holder.functionRef as CallFunction).apply(request) as Task<*>
                // The call's result is handled asynchronously. The completion listener runs on the
                // TaskQueue's executor and receives the holder and the same request through a
                // DispatchCallback of kind 25.
                task.addOnCompleteListener((holder.queueRef as TaskQueue).executor, DispatchCallback(25, holder, request))
            }
            11 -> {
                val scheduler = target as BackfillScheduler
                val backfill = scheduler.backfillTask as IndexBackfillTask
                val supplier = BackfillSupplier(backfill, 23)
                // The backfill runs in one persistence transaction named "Backfill Indexes", and
                // its Int result is the number of documents written, which is then logged.
                val written = backfill.persistence.runTransaction("Backfill Indexes", supplier) as Int
                Helpers.log("IndexBackfiller", "Documents written: %s", 1, written)
                val delay = IndexBackfillTask.backfillDelay
                val timer = TimerKind.INDEX_BACKFILL
                val next = DispatchRunnable(scheduler, 11)
                // A new runnable with this scheduler and kind 11 is queued after backfillDelay, so
                // the backfill repeats. Keeping the returned handle in scheduledTask lets the loop
                // be found and stopped.
                scheduler.scheduledTask = (scheduler.queueRef as TaskQueue).enqueueAfterDelay(timer, delay, next)
            }
            12 -> {
                val job = target as GarbageCollectionJob
                val collector = job.collector as GarbageCollector
                val params = job.params as GcParams
                val collect = DispatchCallback(28, collector, params)
                // Collection runs in one transaction through a DispatchCallback of kind 28 that
                // carries the collector and the params. Only after the transaction returns is
                // started set and the next run scheduled.
                val results = collector.persistence.runTransaction("Collect garbage", collect) as GcResults
                job.started = true
                val delay = GcParams.initialDelay
                val timer = TimerKind.GARBAGE_COLLECTION
                val next = DispatchRunnable(job, 12)
                // The job reschedules itself with kind 12 after GcParams.initialDelay each time,
                // and the handle is kept in scheduledTask.
                job.scheduledTask = (job.queueRef as TaskQueue).enqueueAfterDelay(timer, delay, next)
            }
            13 -> {
                // A one-element array is used so that the row callback can write a flag that is
                // read after the scan.
                val found = arrayOf(false)
                val schema = (target as MigrationTask).schema as DatabaseSchema
                schema.query("SELECT migration_name FROM data_migrations").forEachRow(RowCallback(found, 1))
                if (found[0]) {
                    // A HashSet keeps each uid once even if it has several mutation queue rows.
                    val uids = HashSet<String>()
                    schema.query("SELECT DISTINCT uid FROM mutation_queues").openCursor().use { cursor ->
                        while (cursor.moveToNext()) {
                            uids.add(cursor.getString(0))
                        }
                    }
                    for (uid in uids) {
                        val user = User(uid)
                        val indexManager = schema.indexManager(user)
                        val mutationQueue = schema.mutationQueue(user, indexManager)
                        val holder = mutationQueue as CompositeHolder
                        val batches = holder.entries()
                        // A set merges keys shared between batches. For example, batches touching
                        // {a,b} and {b,c} give {a,b,c}, so each document is loaded and
                        // recalculated once.
                        val keys: MutableSet<Any?> = HashSet()
                        val iterator = batches.iterator()
                        while (iterator.hasNext()) {
                            val batch = iterator.next() as MutationBatch
                            keys.addAll(batch.keys())
                        }
                        val overlayCache = schema.overlayCache(user)
                        val overlayIndexManager = schema.indexManager(user)
                        val documentCache = schema.documentCache
                        val view = ResourceView(documentCache, mutationQueue, overlayCache, overlayIndexManager)
                        view.recalculate(documentCache.getAll(keys))
                    }
                    // The BUILD_OVERLAYS migration row is deleted only after every user's overlays
                    // have been recalculated. If an earlier step throws, the row remains.
                    schema.execute("DELETE FROM data_migrations WHERE migration_name = ?", "BUILD_OVERLAYS")
                }
            }
            14 -> (target as ComponentActivity).invalidateMenu()
            15 -> {
                val executor = target as ComponentActivity.ReportFullyDrawnExecutorImpl
                val pending = executor.currentRunnable
                if (pending != null) {
                    // The stored runnable runs at most once: it is cleared right after it runs,
                    // and a null value means nothing is pending.
                    pending.run()
                    executor.currentRunnable = null
                }
            }
            16 -> FullyDrawnReporter.reportFullyDrawn(target as FullyDrawnReporter)
            17 -> {
                val lifecycleOwner = target as ProcessLifecycleOwner
                val registry = lifecycleOwner.registry
                // ON_PAUSE is dispatched only when the resumed counter is zero, and pauseSent records
                // that it was sent. ON_STOP is dispatched only after that and when the started counter
                // is also zero, so a stop is never sent without a prior pause.
                if (lifecycleOwner.resumedCounter == 0) {
                    lifecycleOwner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (lifecycleOwner.startedCounter == 0 && lifecycleOwner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    // stopSent is set only after ON_STOP has been dispatched to the registry.
                    lifecycleOwner.stopSent = true
                }
            }
            18 -> UnityAdsImplementation.b(target as IUnityAdsTokenListener)
            19 -> BiddingBaseManager.c(target as BiddingBaseManager)
            20 -> ShowOperationState.a(target as ShowOperationState)
            21 -> BannerView.a(target as BannerView)
            22 -> ScarBannerContainer.a(target as ScarBannerContainer)
            23 -> {
                val stream = (target as StreamCallback).stream as ManagedStream
                Helpers.log(stream.javaClass.simpleName, "(%x) Stream is open", 1, System.identityHashCode(stream))
                stream.state = StreamState.Open
                stream.backoff.reset()
                if (stream.healthCheckTask == null) {
                    val check = StreamTask(stream, 1)
                    val timeout = ManagedStream.healthCheckTimeout
                    val timer = TimerKind.HEALTH_CHECK_TIMEOUT
                    // A health check is queued only when none is already pending, so reopening the
                    // stream does not stack several timeout tasks.
                    stream.healthCheckTask = stream.queue.enqueueAfterDelay(timer, timeout, check)
                }
            }
            24 -> {
                val tracker = target as OnlineStateTracker
                // The timer reference is cleared first, because this runnable is that timer
                // firing. The assertion expects state 1 to still hold, and the tracker then moves
                // to state 3.
                tracker.timer = null
                val expectedState = tracker.state == 1
                Assertions.check("Timer should be canceled if we transitioned to a different state.", expectedState)
                tracker.logWarning("Backend didn't respond within 10 seconds\n")
                tracker.setState(3)
            }
            25 -> {
                val cause = target as Throwable
                // This branch never returns normally. An OutOfMemoryError is rethrown as a new
                // OutOfMemoryError with the original as its cause, so it keeps its error type.
                // Every other Throwable is wrapped in a RuntimeException.
                if (cause is OutOfMemoryError) {
                    val error = OutOfMemoryError("Firestore (26.0.0) ran out of memory. Check your queries to make sure they are not loading an excessive amount of data.")
                    error.initCause(cause)
                    throw error
                }
                throw RuntimeException("Internal error in Cloud Firestore (26.0.0).", cause)
            }
            26 -> {
                val task = target as DelayedTask
                (task.queue as TaskQueue).verifyIsCurrentThread()
                val future = task.scheduledFuture as ScheduledFuture<*>?
                if (future != null) {
                    // The task runs only while its scheduled future is still set. It is marked
                    // done before its Runnable runs.
                    task.markDone()
                    (task.task as Runnable).run()
                }
            }
            27 -> (target as io.flutter.plugin.platform.q_2).e(false)
            28 -> commitJoinedStrings()
            else -> {
                val request = target as BindRequest
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + request.intent.action + " finishing.")
                // The pending task is completed with a null result so that whoever waits on it can
                // go on after the timeout.
                request.taskSource.trySetResult(null)
            }
        }
    }

    private fun commitJoinedStrings() {
        val queue = target as PreferencesQueue
        // Holding the deque's monitor keeps it from changing through code that locks the same
        // object while it is joined and written.
        synchronized(queue.items as ArrayDeque<*>) {
            val editor = (queue.preferences as SharedPreferences).edit()
            val key = queue.key as String
            val builder = StringBuilder()
            @Suppress("UNCHECKED_CAST")
            for (item in queue.items as ArrayDeque<String>) {
                // Each item is followed by the separator, including the last one. For example,
                // items "a" and "b" with separator "," are stored as "a,b,". An empty deque stores
                // an empty string.
                builder.append(item)
                builder.append(queue.separator as String)
            }
            // commit() writes the joined string synchronously while the lock is still held,
            // replacing the previous value under key.
            editor.putString(key, builder.toString()).commit()
        }
    }
}
