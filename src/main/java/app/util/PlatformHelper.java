/*
 * One class implements many unrelated callback interfaces, and the int passed to its constructor
 * selects behavior only in equals, toString and supply. Most interface methods are fixed stubs
 * that return a constant, do nothing or throw. The methods with real logic each stand alone: they
 * choose an HTTP retry action and a retry delay, delete span-covered text around a collapsed
 * cursor, open a pair of UDP channels on adjacent ports, build a job scheduler config, pick a
 * local or remote module version, and supply flag values. No state is shared beyond the final kind
 * field.
 */
package app.util;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;

import com.google.android.gms.internal.firebase_auth_api.zzac;
import com.google.android.gms.internal.measurement.zzpc;
import com.google.android.gms.internal.measurement.zzpi;
import com.google.android.gms.internal.measurement.zzpx;
import com.google.android.gms.internal.measurement.zzqp;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.access.Getter;
import app.auth.AuthError;
import app.callback.ResultListener;
import app.channel.MethodChannel;
import app.channel.StandardMethodCodec;
import app.chunk.ChunkObserver;
import app.codec.CodecException;
import app.connection.ConnectionListener;
import app.cursor.Cursor;
import app.datasource.ChannelOpenException;
import app.datasource.ErrorException;
import app.datasource.HttpException;
import app.datasource.SourceSpec;
import app.datasource.UnsupportedException;
import app.dispatch.Constraint;
import app.dispatch.JobPolicy;
import app.dispatch.JobSchedulerConfig;
import app.emoji.SpanType;
import app.event.Listener;
import app.flags.ValueSupplier;
import app.handler.DispatchHandler;
import app.io.IoUtils;
import app.loader.ResourceException;
import app.loader.RetryAction;
import app.loader.RetryContext;
import app.media.DataChannel;
import app.media.LoadErrorInfo;
import app.media.SequenceProvider;
import app.media.UdpDataChannel;
import app.messenger.BinaryMessenger;
import app.module.ModuleLoadStrategy;
import app.module.ModuleResolver;
import app.playback.FixedTimeline;
import app.playback.Playback;
import app.playback.Range;
import app.playback.Segment;
import app.playback.Timeline;
import app.priority.Priority;
import app.resolve.ResolveResult;
import app.resolve.Resolver;
import app.text.InputConnection;
import app.viewmodel.CreationExtras;

import j$.util.DesugarCollections;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

public final class PlatformHelper
        implements ResultListener,
                   SequenceProvider,
                   ConnectionListener,
                   ChunkObserver,
                   Continuation,
                   Resolver,
                   Playback,
                   Listener,
                   androidx.lifecycle.ViewModelProvider.Factory,
                   ModuleResolver,
                   com.google.android.gms.common.internal.PendingResultUtil.ResultConverter,
                   Getter,
                   Cursor,
                   ValueSupplier {
    /**
     * Fixed at construction. Kind 0 gives class-based equality and the fixed toString text, kinds
     * 25 to 28 pick a branch in supply, and any other kind uses the default branch there.
     */
    public final int kind;
    public static PlatformHelper sharedInstance;
    /**
     * Preset instances whose kinds 25 to 29 route supply to one value each; 29 has no case of its
     * own and reaches the default branch, which returns an int.
     */
    public static final PlatformHelper booleanProbeA = new PlatformHelper(25);
    public static final PlatformHelper booleanProbeB = new PlatformHelper(26);
    public static final PlatformHelper listProbeA = new PlatformHelper(27);
    public static final PlatformHelper listProbeB = new PlatformHelper(28);
    public static final PlatformHelper intProbe = new PlatformHelper(29);

    public PlatformHelper(int kind) {
        this.kind = kind;
    }

    /**
     * Sets kind 3 and registers a DispatchHandler built around this instance on the
     * "flutter/deferredcomponent" method channel, using the standard method codec. The injector
     * instance is then fetched and discarded.
     */
    public PlatformHelper(BinaryMessenger messenger) {
        this.kind = 3;
        DispatchHandler listener = new DispatchHandler(this, 2);
        MethodChannel channel = new MethodChannel(messenger, "flutter/deferredcomponent", StandardMethodCodec.INSTANCE, null);
        channel.setHandler(listener);
        io.flutter.FlutterInjector.instance().getClass();
    }

    /**
     * Every call throws, whatever the state.
     */
    @Override
    public void notSupported() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object then(Task task) {
        if (task.isSuccessful()) {
            return Tasks.forResult(null);
        }
        Exception exception = task.getException();
        String msg = exception != null ? exception.getMessage() : "";
        return Tasks.forException(new AuthError("INTERNAL_ERROR", zzac.zzb(msg)));
    }

    @Override
    public long getLast() {
        throw new NoSuchElementException();
    }

    /**
     * Only an HttpException with one of the six listed status codes can produce an action. Type 1
     * with 300000 ms is preferred over type 2 with 60000 ms. Example: a 404 where type 1 is
     * unavailable but type 2 is available gives RetryAction(2, 60000). Any other code, any other
     * exception, or neither type available gives null.
     */
    public static RetryAction httpRetryPolicy(RetryContext context, LoadErrorInfo info) {
        IOException cause = info.exception;

        if (cause instanceof HttpException) {
            int code = ((HttpException)cause).responseCode;
            if (code == 403 || code == 404 || code == 410 || code == 416 || code == 500 || code == 503) {
                if (context.isAvailable(1)) {
                    return new RetryAction(1, 300000L);
                }
                if (context.isAvailable(2)) {
                    return new RetryAction(2, 60000L);
                }
            }
        }

        return null;
    }

    /**
     * These four exception types, or an ErrorException with reason 2008 anywhere in the cause
     * chain, return the fixed negative constant instead of a delay.
     */
    public static long getRetryDelay(LoadErrorInfo info) {
        IOException cause = info.exception;
        if (cause instanceof CodecException || cause instanceof FileNotFoundException || cause instanceof UnsupportedException || cause instanceof ResourceException) {
            return -9223372036854775807L;
        }
        for (Throwable t = cause; t != null; t = t.getCause()) {
            if (t instanceof ErrorException && ((ErrorException)t).reason == 2008) {
                return -9223372036854775807L;
            }
        }
        // Linear backoff of one second per earlier error, capped at five seconds. For example,
        // errorCount 1 gives 0, 3 gives 2000, and 7 gives 6000, capped to 5000.
        return Math.min((info.errorCount - 1) * 1000, 5000);
    }

    /**
     * Returns false without editing when editable is null, when either length is negative, or when
     * the selection is missing or not collapsed. Otherwise it computes a range around the cursor,
     * widens it to cover every SpanType span inside it, and deletes that range. Text with no such
     * span is never deleted here.
     */
    public static boolean deleteSpannedText(InputConnection ic, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        int start = -1;
        int end = -1;

        if (editable == null || beforeLength < 0 || afterLength < 0) {
            return false;
        }

        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
            return false;
        }

        if (inCodePoints) {
            int count = Math.max(beforeLength, 0);
            boolean foundHighSurrogate = false;

            int i = selectionStart;
            int len = editable.length();
            if (i >= 0 && len >= i && count >= 0) {
                // Example: in "a" followed by one emoji (length 3), with the cursor at 3 and
                // beforeLength 1, index 2 is a low surrogate and sets the flag, then index 1 is
                // its high surrogate and brings count to 0, so start becomes 1.
                while (true) {
                    if (count == 0) {
                        start = i;
                        break;
                    }
                    // Reaching the start of the text before count reaches 0 clamps to 0, unless
                    // the walk stopped halfway through a pair.
                    if (--i < 0) {
                        if (foundHighSurrogate) {
                            start = -1;
                            break;
                        }
                        start = 0;
                        break;
                    }
                    char c = editable.charAt(i);
                    if (foundHighSurrogate) {
                        if (!Character.isHighSurrogate(c)) {
                            start = -1;
                            break;
                        }
                        count--;
                        foundHighSurrogate = false;
                    } else if (!Character.isSurrogate(c)) {
                        count--;
                    } else {
                        // A high surrogate met with no low surrogate after it is unpaired, so the
                        // whole call fails.
                        if (Character.isHighSurrogate(c)) {
                            start = -1;
                            break;
                        }
                        foundHighSurrogate = true;
                    }
                }
            } else {
                start = -1;
            }

            count = Math.max(afterLength, 0);
            foundHighSurrogate = false;

            // Walks forwards from the cursor. Here the flag means a high surrogate was passed, so
            // a low surrogate must follow.
            i = selectionEnd;
            len = editable.length();
            if (i >= 0 && len >= i && count >= 0) {
                while (true) {
                    if (count == 0) {
                        end = i;
                        break;
                    }
                    // Running off the end clamps to the text length, unless a pair was left
                    // unfinished.
                    if (i >= len) {
                        if (foundHighSurrogate) {
                            end = -1;
                            break;
                        }
                        end = len;
                        break;
                    }
                    char c = editable.charAt(i);
                    if (foundHighSurrogate) {
                        if (!Character.isLowSurrogate(c)) {
                            end = -1;
                            break;
                        }
                        count--;
                        i++;
                        foundHighSurrogate = false;
                    } else if (!Character.isSurrogate(c)) {
                        count--;
                        i++;
                    } else {
                        if (Character.isLowSurrogate(c)) {
                            end = -1;
                            break;
                        }
                        foundHighSurrogate = true;
                        i++;
                    }
                }
            } else {
                end = -1;
            }

            if (start == -1 || end == -1) {
                return false;
            }
        } else {
            // Counts plain chars, clamped to the text bounds. Example: cursor 5 with beforeLength
            // 10 gives start 0.
            start = Math.max(selectionStart - beforeLength, 0);
            end = Math.min(selectionEnd + afterLength, editable.length());
        }

        SpanType[] spans = editable.getSpans(start, end, SpanType.class);
        if (spans != null && spans.length > 0) {
            int newStart = start;
            int newEnd = end;

            // Takes the union of the range and all found spans. Example: range 4..6 with a span at
            // 2..8 deletes 2..8, so a span is never cut in part.
            for (SpanType span : spans) {
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                newStart = Math.min(spanStart, newStart);
                newEnd = Math.max(spanEnd, newEnd);
            }

            newStart = Math.max(newStart, 0);
            newEnd = Math.min(newEnd, editable.length());

            // The delete is bracketed by the connection's begin and end batch calls.
            ic.beginBatchEdit();
            editable.delete(newStart, newEnd);
            ic.endBatchEdit();
            return true;
        }

        return false;
    }

    @Override
    public boolean equals(Object other) {
        if (this.kind != 0) {
            return super.equals(other);
        }
        return this == other || (other != null && getClass() == other.getClass());
    }

    @Override
    public androidx.lifecycle.ViewModel create(Class modelClass) {
        return new androidx.fragment.app.FragmentManagerViewModel(true);
    }

    @Override
    public androidx.lifecycle.ViewModel create(Class modelClass, CreationExtras extras) {
        return create(modelClass);
    }

    /**
     * Does nothing, as do setPosition and flush.
     */
    @Override
    public void reset() {
    }

    // Opens two channels on adjacent ports; the one on the even port is returned with the other paired to it.
    @Override
    public DataChannel openChannel(int id) throws ChannelOpenException {
        // The id argument is not used.
        UdpDataChannel firstChannel = new UdpDataChannel();
        UdpDataChannel secondChannel = new UdpDataChannel();
        boolean firstPortEven = false;
        try {
            SourceSpec firstSpec = androidx.media3.exoplayer.rtsp.RtpUtils.getIncomingRtpDataSpec(0);
            firstChannel.dataSource.open(firstSpec);
            int localPort = firstChannel.getLocalPort();
            // Example: if the first socket gets 5001, which is odd, the second is opened on 5000
            // and becomes the returned channel.
            if (localPort % 2 == 0) {
                firstPortEven = true;
            }
            SourceSpec secondSpec = androidx.media3.exoplayer.rtsp.RtpUtils.getIncomingRtpDataSpec(firstPortEven ? localPort + 1 : localPort - 1);
            secondChannel.dataSource.open(secondSpec);
            if (firstPortEven) {
                firstChannel.pairedChannel = secondChannel;
                return firstChannel;
            }
            secondChannel.pairedChannel = firstChannel;
            return secondChannel;
        } catch (IOException e) {
            IoUtils.closeQuietly(firstChannel);
            IoUtils.closeQuietly(secondChannel);
            throw e;
        }
    }

    @Override
    public long getTimestamp() {
        // Wall-clock time, not a monotonic clock.
        return System.currentTimeMillis();
    }

    @Override
    public long getFirst() {
        throw new NoSuchElementException();
    }

    @Override
    public Object get() {
        PlatformHelper helper = new PlatformHelper(5);

        Map map = new HashMap();
        Set flags1 = Collections.emptySet();
        Objects.requireNonNull(flags1, "Null flags");
        map.put(Priority.DEFAULT, new JobPolicy(30000L, 86400000L, flags1));

        Set flags2 = Collections.emptySet();
        Objects.requireNonNull(flags2, "Null flags");
        map.put(Priority.HIGHEST, new JobPolicy(1000L, 86400000L, flags2));

        Set flags3 = DesugarCollections.unmodifiableSet(new HashSet(Arrays.asList(Constraint.DEVICE_IDLE)));
        Objects.requireNonNull(flags3, "Null flags");
        map.put(Priority.VERY_LOW, new JobPolicy(86400000L, 86400000L, flags3));

        // Adding a Priority constant without a matching entry here makes every call throw.
        if (map.keySet().size() < Priority.values().length) {
            throw new IllegalStateException("Not all priorities have been configured");
        }

        return new JobSchedulerConfig(helper, map);
    }

    @Override
    public long getDuration(Segment segment) {
        return -1;
    }

    @Override
    public Timeline createEmpty() {
        return new FixedTimeline(-9223372036854775807L);
    }

    @Override
    public void setPosition(long position) {
    }

    @Override
    public void flush() {
    }

    @Override
    public ResolveResult resolveModule(Context context, String name, ModuleLoadStrategy strategy) {
        ResolveResult result = new ResolveResult();
        result.localVersion = strategy.getLocalVersion(context, name);

        if (result.localVersion != 0) {
            result.selection = -1;
        } else {
            result.remoteVersion = strategy.getRemoteVersion(context, name, true);
            if (result.remoteVersion != 0) {
                result.selection = 1;
            }
        }

        return result;
    }

    @Override
    public Range createRange(int fromIndex, int toIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void attach(Timeline timeline) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public String toString() {
        if (this.kind != 0) {
            return super.toString();
        }
        return "MemoryEagerGcSettings{}";
    }

    /**
     * Maps 7 to 6 and every other code, including negatives, to 3.
     */
    public int mapErrorCode(int errorCode) {
        if (errorCode == 7) {
            return 6;
        }
        return 3;
    }

    @Override
    public Object supply() {
        switch (this.kind) {
            case 25:
                return Boolean.valueOf(zzpi.zza());
            case 26:
                return Boolean.valueOf(zzpx.zza());
            case 27:
                return zzqp.zzd();
            case 28:
                return zzpc.zze();
            default:
                return (int) zzpc.zzal();
        }
    }

    @Override
    public Object convert(com.google.android.gms.common.api.Result result) {
        return null;
    }
}
