/*
 * Runs under Robolectric to check PlatformHelper's static helpers (HTTP retry policy, retry delay,
 * deleting a span at the cursor) and the roles a PlatformHelper instance takes on: job-scheduler
 * config, module resolver, task continuation, value supplier, UDP channel opener, method-channel
 * handler, view-model factory and small value rules. The constructor argument selects the role,
 * and kinds 0 and 1 behave differently in equals and toString. The deleteSpannedText tests share
 * the batches list through the ic stub. JUnit makes a new test instance for every test, so that
 * list starts empty in each test.
 */
package app.util

import android.content.Context
import android.text.Selection
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.fragment.app.FragmentManagerViewModel
import app.auth.AuthError
import app.channel.MethodCall
import app.channel.MethodCallHandler
import app.channel.MethodResult
import app.codec.CodecException
import app.datasource.ChannelOpenException
import app.datasource.ErrorException
import app.datasource.HttpException
import app.datasource.UnsupportedException
import app.dispatch.Constraint
import app.dispatch.JobSchedulerConfig
import app.emoji.SpanType
import app.loader.ResourceException
import app.loader.RetryContext
import app.media.LoadErrorInfo
import app.media.UdpDataChannel
import app.messenger.BinaryMessenger
import app.module.ModuleLoadStrategy
import app.playback.FixedTimeline
import app.priority.Priority
import app.text.InputConnection
import app.viewmodel.CreationExtras
import com.google.android.gms.internal.measurement.zzpc
import com.google.android.gms.internal.measurement.zzpi
import com.google.android.gms.internal.measurement.zzpx
import com.google.android.gms.internal.measurement.zzqp
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.FileNotFoundException
import java.io.IOException
import java.net.DatagramSocket
import java.net.InetAddress
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlatformHelperTest {
    /**
     * Equals Long.MIN_VALUE + 1; expected from getRetryDelay for errors that get no delay, and as
     * an empty timeline's duration.
     */
    private val unset = -9223372036854775807L

    @Test
    fun httpRetryPolicy() {
        // Builds a RetryContext from the option set and a LoadErrorInfo with second argument 1.
        // Returns (type, durationMs), or null when the policy gives nothing.
        fun retry(options: Set<Int>, e: IOException) =
            PlatformHelper.httpRetryPolicy(RetryContext(options), LoadErrorInfo(e, 1))?.let { it.type to it.durationMs }
        // With options 1 and 2 and a 404, type 1 with 300000 ms is expected; when only option 2 is
        // offered, type 2 with 60000 ms is expected.
        assertEquals(1 to 300000L, retry(setOf(1, 2), HttpException(404)))
        assertEquals(2 to 60000L, retry(setOf(2), HttpException(404)))
        // A 200 status and a plain IOException both give no policy at all.
        assertNull(retry(setOf(1, 2), HttpException(200)))
        assertNull(retry(setOf(1, 2), IOException()))
    }

    @Test
    fun getRetryDelay() {
        // The delay grows with LoadErrorInfo's second argument: 1, 3 and 7 expect 0, 2000 and 5000
        // ms.
        assertEquals(listOf(0L, 2000L, 5000L), listOf(1, 3, 7).map { PlatformHelper.getRetryDelay(LoadErrorInfo(IOException(), it)) })
        // Each of these errors, including an IOException whose cause is ErrorException(2008),
        // expects unset instead of a delay.
        val fatal = listOf(CodecException(), FileNotFoundException(), UnsupportedException(), ResourceException(), IOException(ErrorException(2008)))
        fatal.forEach { assertEquals(unset, PlatformHelper.getRetryDelay(LoadErrorInfo(it, 1))) }
    }

    /**
     * Records every beginBatchEdit/endBatchEdit the helper makes on ic, so a test can tell whether
     * an edit was wrapped in one batch or not opened at all.
     */
    private val batches = mutableListOf<String>()
    private val ic = object : InputConnection {
        override fun beginBatchEdit() { batches += "begin" }
        override fun endBatchEdit() { batches += "end" }
    }

    // A SpanType over [start, end) and the cursor at the end of the text.
    private fun text(s: String, start: Int, end: Int) = SpannableStringBuilder(s).apply {
        setSpan(SpanType(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        Selection.setSelection(this, length)
    }

    @Test
    fun deleteSpannedText() {
        // The span covers "XY" and the cursor is at 3. One char back lands at 2, inside [1, 3), so
        // the whole span goes and "a" is left, inside one begin/end pair.
        val e = text("aXY", 1, 3)
        assertTrue(PlatformHelper.deleteSpannedText(ic, e, 1, 0, false))
        assertEquals("a", e.toString())
        assertEquals(listOf("begin", "end"), batches)
        // Two code points back reach the span before the emoji; two chars do not.
        val pair = text("X\uD83D\uDE00", 0, 1)
        // Counting chars, two back from the cursor at 3 lands at 1, the emoji's first char,
        // outside the span [0, 1).
        assertFalse(PlatformHelper.deleteSpannedText(ic, pair, 2, 0, false))
        // Counting code points, two back lands at 0, inside the span, so everything from the span
        // start to the cursor is removed.
        assertTrue(PlatformHelper.deleteSpannedText(ic, pair, 2, 0, true))
        assertEquals("", pair.toString())
    }

    @Test
    fun deleteSpannedTextRefuses() {
        // A selection of 0..3 is a range, not a cursor, so deletion is refused.
        val range = text("aXY", 1, 3).apply { Selection.setSelection(this, 0, 3) }
        val noSpan = text("aXY", 0, 1)
        assertFalse(PlatformHelper.deleteSpannedText(ic, range, 1, 0, false))
        // A negative count is refused too.
        assertFalse(PlatformHelper.deleteSpannedText(ic, text("aXY", 1, 3), -1, 0, false))
        // One char back from 3 is 2, which the span [0, 1) does not cover.
        assertFalse(PlatformHelper.deleteSpannedText(ic, noSpan, 1, 0, false))
        assertEquals(listOf("aXY", "aXY"), listOf(range, noSpan).map { it.toString() })
        // A refusal must not open a batch edit.
        assertTrue(batches.isEmpty())
    }

    @Test
    fun get() {
        val config = PlatformHelper(0).get() as JobSchedulerConfig
        // Reduces each policy to (delta, maxAllowedDelay, flags) so the whole map compares in one
        // assert.
        val policies = config.policies.mapValues { (_, p) -> Triple(p.delta, p.maxAllowedDelay, p.flags) }
        // All three priorities share a 86400000 ms (24 h) maximum delay; only VERY_LOW requires
        // DEVICE_IDLE.
        assertEquals(mapOf(
            Priority.DEFAULT to Triple(30000L, 86400000L, emptySet()),
            Priority.HIGHEST to Triple(1000L, 86400000L, emptySet()),
            Priority.VERY_LOW to Triple(86400000L, 86400000L, setOf(Constraint.DEVICE_IDLE))), policies)
        // Read before the timestamp so the clock's value must fall between the two readings.
        val before = System.currentTimeMillis()
        // The config's clock is itself a PlatformHelper, of kind 5.
        assertEquals(5, (config.clock as PlatformHelper).kind)
        assertTrue(config.clock.getTimestamp() in before..System.currentTimeMillis())
    }

    @Test
    fun resolveModule() {
        // Collects each remote version lookup, to show when the resolver consults the remote side.
        val remoteCalls = mutableListOf<Int>()
        fun resolve(local: Int, remote: Int) = PlatformHelper(0).resolveModule(RuntimeEnvironment.getApplication(), "m", object : ModuleLoadStrategy {
            override fun getLocalVersion(context: Context, name: String) = local
            override fun getRemoteVersion(context: Context, name: String, force: Boolean) = remote.also { remoteCalls += it }
        }).selection
        // Local version 3 with remote 4 selects -1, and the assert that follows shows the remote
        // was never queried.
        assertEquals(-1, resolve(3, 4))
        assertEquals(emptyList<Int>(), remoteCalls)
        // With no local version, remote 4 selects 1; with neither, 0.
        assertEquals(1, resolve(0, 4))
        assertEquals(0, resolve(0, 0))
    }

    @Test
    fun then() {
        fun then(task: Task<*>) = PlatformHelper(0).then(task) as Task<*>
        val ok = then(Tasks.forResult("x"))
        // A success becomes a successful task with a null result.
        assertTrue(ok.isSuccessful && ok.result == null)
        // A failure and a cancellation both become AuthError INTERNAL_ERROR. The message is the
        // exception's, or empty when cancelled, since there is no exception then.
        val errors = listOf(Tasks.forException<Any>(IllegalStateException("boom")), Tasks.forCanceled<Any>()).map { then(it).exception as AuthError }
        assertEquals(listOf("INTERNAL_ERROR" to "boom", "INTERNAL_ERROR" to ""), errors.map { it.code to it.message })
    }

    @Test
    fun supply() {
        // Each supplier must return exactly the value from its flag holder. The int suppliers,
        // intProbe and PlatformHelper(0), narrow zzal's Long with toInt().
        assertEquals(zzpi.zza(), PlatformHelper.booleanProbeA.supply() as Boolean)
        assertEquals(zzpx.zza(), PlatformHelper.booleanProbeB.supply() as Boolean)
        assertEquals(zzqp.zzd(), PlatformHelper.listProbeA.supply())
        assertEquals(zzpc.zze(), PlatformHelper.listProbeB.supply())
        assertEquals(zzpc.zzal().toInt(), PlatformHelper.intProbe.supply() as Int)
        assertEquals(zzpc.zzal().toInt(), PlatformHelper(0).supply() as Int)
    }

    @Test
    fun openChannel() {
        val channel = PlatformHelper(0).openChannel(0) as UdpDataChannel
        val paired = channel.pairedChannel!!
        // The channel binds an even port and its pair binds the next port up.
        assertEquals(0, channel.getLocalPort() % 2)
        assertEquals(channel.getLocalPort() + 1, paired.getLocalPort())
        channel.close(); paired.close()
    }

    @Test
    fun openChannelFailsOnBusyPair() {
        // The system picks the first port, so hold many ports until some attempt finds its pair taken.
        val held = List(500) { DatagramSocket(0, InetAddress.getLoopbackAddress()) }
        val helper = PlatformHelper(0)
        var error: Throwable? = null
        // Keeps opening pairs and closes each success at once, so that only the held sockets stay
        // busy, until an attempt finds its odd port taken.
        while (error == null) {
            error = runCatching { helper.openChannel(0) as UdpDataChannel }
                .onSuccess { it.close(); it.pairedChannel!!.close() }.exceptionOrNull()
        }
        // The held sockets are released before the assert, so a failing assert does not leave 500
        // ports bound.
        held.forEach { it.close() }
        assertTrue(error is ChannelOpenException)
    }

    @Test
    fun messengerConstructor() {
        val messenger = BinaryMessenger()
        val answers = mutableListOf<Any?>()
        val result = object : MethodResult {
            override fun success(result: Any?) { answers += result }
            override fun error(code: String, message: String?, details: Any?) { answers += code }
            override fun notImplemented() { answers += 0 }
        }
        // Silence shows that PlatformHelper's handler replaced this one.
        messenger.setMethodCallHandler("flutter/deferredcomponent", object : MethodCallHandler {
            override fun onMethodCall(call: MethodCall, result: MethodResult) = result.success("old")
        })
        // Constructing with a messenger installs its handler on "flutter/deferredcomponent".
        PlatformHelper(messenger)
        messenger.send("flutter/deferredcomponent", MethodCall("installDeferredComponent", null), result)
        // The old handler would have added "old". None of the three callbacks fired for
        // installDeferredComponent.
        assertTrue(answers.isEmpty())
    }

    @Test
    fun viewModelFactory() {
        val factory = PlatformHelper(0)
        // Both create overloads return a FragmentManagerViewModel with stateAutomaticallySaved
        // set, and each call returns a new instance.
        val first = factory.create(Any::class.java) as FragmentManagerViewModel
        val second = factory.create(Any::class.java, CreationExtras()) as FragmentManagerViewModel
        assertTrue(first.stateAutomaticallySaved && second.stateAutomaticallySaved)
        assertNotSame(first, second)
    }

    @Test
    fun smallRules() {
        // Kind 0 instances are equal and print as "MemoryEagerGcSettings{}". Kind 1 keeps identity
        // equality and Object's default toString.
        assertEquals(PlatformHelper(0), PlatformHelper(0))
        assertEquals("MemoryEagerGcSettings{}", PlatformHelper(0).toString())
        assertNotEquals(PlatformHelper(1), PlatformHelper(1))
        assertTrue(PlatformHelper(1).toString().startsWith("app.util.PlatformHelper@"))
        // 7 maps to 6; 0 and -7 both fall to 3.
        assertEquals(listOf(6, 3, 3), listOf(7, 0, -7).map { PlatformHelper(0).mapErrorCode(it) })
        // The empty timeline has no entries and an unset duration.
        val empty = PlatformHelper(0).createEmpty() as FixedTimeline
        assertTrue(empty.isEmpty())
        assertEquals(unset, empty.durationUs)
    }
}
