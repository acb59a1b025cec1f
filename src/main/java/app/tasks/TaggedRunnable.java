/*
 * Uses the same scheme with three values: an int index and three untyped operands in one Runnable.
 * A single class thus carries deferred tasks for camera callback registration, GL processor
 * dispatch, emoji font loading, fragment transitions, player analytics, RTSP track setup, web view
 * requests, logging and replay capture. run() casts first, second and third to whatever the
 * selected case needs, so each index must be created with operands of exactly those types. A
 * mismatch surfaces as a ClassCastException when the task runs, not when it is built.
 */
package app.tasks;

import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.blackbox.plog.pLogs.PLog;

import io.sentry.SentryLevel;
import io.sentry.flutter.SentryFlutterReplayRecorder;
import io.sentry.p3_2;
import io.sentry.v4;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * A Runnable that carries an operation index and up to three captured values.
 * {@link #run()} performs the operation selected by {@link #type} on those values.
 */
public final class TaggedRunnable implements Runnable {
    /** Selects the operation performed by {@link #run()}. */
    public final int type;
    /** Storage for the first captured value. */
    public final Object first;
    /** Storage for the second captured value. */
    public final Object second;
    /** Storage for the third captured value. */
    public final Object third;

    /**
     * Creates a new tagged runnable.
     *
     * @param first first payload value
     * @param second second payload value
     * @param third third payload value
     * @param type discriminator identifying which operation this runnable performs
     */
    public TaggedRunnable(Object first, Object second, Object third, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Executes the operation selected by {@link #type} using the fields {@link #first},
     * {@link #second}, and {@link #third} as inputs.
     */
    @Override
    public void run() {
        // Every case returns or throws, so none falls through. Indexes 2 and 17, and any above 26,
        // go to the default branch.
        switch (type) {
            case 0: {
                // Registers the capture callback together with the executor it runs on.
                CaptureController controller = (CaptureController) first;
                Executor executor = (Executor) second;
                androidx.camera.core.impl.i_2 callback = (androidx.camera.core.impl.i_2) third;
                // The callback goes into the registry's set, and its executor into the map keyed
                // by that callback. Adding the same callback again keeps a single set entry and
                // replaces its executor.
                CallbackRegistry registry = controller.callbackRegistry;
                ((Set) registry.callbacks).add(callback);
                ((Map) registry.executors).put(callback, executor);
                return;
            }
            case 1: {
                cameracompat.SessionStateCallback stateCallback = (cameracompat.SessionStateCallback) first;
                CameraCaptureSession session = (CameraCaptureSession) second;
                Surface surface = (Surface) third;
                cameracompat.SessionCallbacks.surfacePrepared(stateCallback.callback, session, surface);
                return;
            }
            case 3: {
                glprocessing.GlSurfaceProcessor processor = (glprocessing.GlSurfaceProcessor) first;
                Runnable runnable = (Runnable) second;
                Runnable fallback = (Runnable) third;
                // Runs exactly one of the two tasks on the calling thread, chosen by the
                // processor's ready flag at this moment.
                if (processor.ready) {
                    runnable.run();
                } else {
                    fallback.run();
                }
                return;
            }
            case 4:
                support.Values.consume(((callbacks.PendingSurface) first).target);
                // Always fails with a NullPointerException.
                throw null;
            case 5:
                ((callbacks.OutputDispatcher) first).dispatch((glprocessing.ProcessorOutput) second, (Map.Entry) third);
                return;
            case 6: {
                emoji.FontLoader loader = (emoji.FontLoader) first;
                util.LoaderCallback callback = (util.LoaderCallback) second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) third;
                try {
                    emoji.FontConfig config = util.FontProviders.find(loader.context);
                    // A missing provider config is turned into an exception, so it reaches the
                    // same failure path as any other error.
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    emoji.FontMetadataLoader metadataLoader = (emoji.FontMetadataLoader) config.loader;
                    // The executor from third is set on the metadata loader under its lock, so it
                    // is in place before load is called.
                    synchronized (metadataLoader.lock) {
                        metadataLoader.executor = executor;
                    }
                    config.loader.load(new emoji.LoadCallback(callback, executor));
                } catch (Throwable e) {
                    // On any failure, including a missing provider, the callback is told and the
                    // executor is shut down. On success the executor keeps running and is handed
                    // to the load callback.
                    callback.onFailed(e);
                    executor.shutdown();
                }
                return;
            }
            case 7: {
                ViewGroup container = (ViewGroup) first;
                View view = (View) second;
                container.endViewTransition(view);
                // Always fails with a NullPointerException.
                throw null;
            }
            case 8:
                // Always fails with a NullPointerException.
                throw null;
            case 9:
                // Only second and third are used here; first is not read.
                fragmenttransition.TransitionSupport.computeBounds((View) second, (Rect) third);
                return;
            case 10: {
                player.ListenerHolder holder = (player.ListenerHolder) first;
                collect.ListBuilder builder = (collect.ListBuilder) second;
                mediasource.PeriodId readingPeriod = (mediasource.PeriodId) third;
                collect.ArrayFixedList queue = builder.build();
                analytics.AnalyticsDispatcher dispatcher = (analytics.AnalyticsDispatcher) holder.analyticsCollector;
                media.MediaPlayerApi mediaPlayer = dispatcher.player;
                analytics.PeriodQueueTracker tracker = dispatcher.periodQueueTracker;
                // The built queue is stored on the tracker as a copy. When the queue is non-empty,
                // its head becomes the playing period and third becomes the reading period. An
                // empty queue leaves both unchanged.
                tracker.queue = collect.FixedList.copyOf(queue);
                if (!queue.isEmpty()) {
                    tracker.playing = (mediasource.PeriodId) queue.get(0);
                    tracker.reading = readingPeriod;
                }
                // The current period is computed only when none is set yet. The tracker is then
                // refreshed against the player's current timeline.
                if (tracker.current == null) {
                    tracker.current = analytics.PeriodQueueTracker.findCurrent(
                            mediaPlayer, tracker.queue, tracker.playing, tracker.period);
                }
                tracker.update(((player.PlayerEngine) mediaPlayer).currentTimeline());
                return;
            }
            case 11: {
                callbacks.EventRelay relay = (callbacks.EventRelay) first;
                Pair pair = (Pair) second;
                Exception e = (Exception) third;
                analytics.AnalyticsSink sink = ((player.MediaSourceList) relay.owner).analyticsCollector;
                // The Integer in pair.first is unboxed, so a null window index throws
                // NullPointerException before any event is sent.
                int windowIndex = (Integer) pair.first;
                mediasource.PeriodId periodId = (mediasource.PeriodId) pair.second;
                ((analytics.AnalyticsDispatcher) sink).onSessionError(windowIndex, periodId, e);
                return;
            }
            case 12: {
                callbacks.ListenerRelay relay = (callbacks.ListenerRelay) first;
                media.TrackFormat format = (media.TrackFormat) second;
                player.DecoderReuse reuse = (player.DecoderReuse) third;
                player.ComponentListener listener = (player.ComponentListener) relay.listener;
                player.PlayerEngine engine = listener.engine;
                analytics.AnalyticsDispatcher dispatcher = (analytics.AnalyticsDispatcher) engine.analyticsCollector;
                // The same event time is used both to send the event and inside the event, so the
                // two always match.
                analytics.EventStamp eventTime = dispatcher.readingEventTime();
                dispatcher.sendEvent(eventTime, 1009, new analytics.FormatChangedEvent(eventTime, format, reuse, 1));
                return;
            }
            case 13: {
                drm.EventTarget target = (drm.EventTarget) first;
                drm.DrmEventListener listener = (drm.DrmEventListener) second;
                Exception e = (Exception) third;
                listener.onDrmError(target.windowIndex, target.periodId, e);
                return;
            }
            case 14: {
                rtsp.TrackLoadCallback callback = (rtsp.TrackLoadCallback) first;
                String transport = (String) second;
                rtsp.DataChannel channel = (rtsp.DataChannel) third;
                rtsp.MediaTrack track = (rtsp.MediaTrack) callback.loadInfo.mediaTrack;
                // The transport string is stored on the track. If the channel has an interleaved
                // listener, it is registered under the channel's local port, replacing any
                // listener already on that port, and the period is marked as using TCP. Prepare
                // completion is checked in either case.
                track.transport = transport;
                rtsp.InterleavedListener interleavedListener = channel.interleavedListener();
                rtsp.TrackPeriod period = track.period;
                if (interleavedListener != null) {
                    rtsp.SessionClient client = period.client;
                    int localPort = channel.localPort();
                    client.channel.listeners.put(localPort, interleavedListener);
                    period.usingTcp = true;
                }
                period.maybeFinishPrepare();
                return;
            }
            case 15: {
                rtsp.MessageWriter writer = (rtsp.MessageWriter) first;
                byte[] bytes = (byte[]) second;
                try {
                    writer.output.write(bytes);
                } catch (Exception e) {
                    // Failed writes are dropped.
                }
                return;
            }
            case 16: {
                mediasource.EventContext eventContext = (mediasource.EventContext) first;
                mediasource.SourceEventListener listener = (mediasource.SourceEventListener) second;
                mediasource.LoadData loadData = (mediasource.LoadData) third;
                listener.onDataEvent(eventContext.windowIndex, eventContext.periodId, loadData);
                return;
            }
            case 18:
                ((playback.RenderCallback) second).onRendered();
                return;
            case 19: {
                p3_2 holder = (p3_2) first;
                media.TrackFormat format = (media.TrackFormat) second;
                player.DecoderReuse reuse = (player.DecoderReuse) third;
                playback.VideoEventListener videoListener = (playback.VideoEventListener) holder.V;
                player.PlayerEngine engine = ((player.ComponentListener) videoListener).engine;
                // The engine's video format is stored before the format event is sent.
                engine.videoFormat = format;
                analytics.AnalyticsDispatcher dispatcher = (analytics.AnalyticsDispatcher) engine.analyticsCollector;
                analytics.EventStamp eventTime = dispatcher.readingEventTime();
                dispatcher.sendEvent(eventTime, 1017, new analytics.FormatChangedEvent(eventTime, format, reuse, 0));
                return;
            }
            case 20:
                // Always fails with a NullPointerException.
                throw null;
            case 21:
                PLog.g((String) first, (String) second, (String) third);
                return;
            case 22: {
                keyboard.KeyEventSender sender = (keyboard.KeyEventSender) first;
                keyinput.KeyData key = (keyinput.KeyData) second;
                KeyEvent event = (KeyEvent) third;
                // The KeyEvent is used only for its event time; the key codes come from the key
                // data in second.
                sender.sendKey(false, key.physicalKey, key.logicalKey, event.getEventTime());
                return;
            }
            case 23:
                new webview.ReplyCallback(14);
                // Always fails with a NullPointerException.
                throw null;
            case 24: {
                webview.WebViewClientBridge bridge = (webview.WebViewClientBridge) first;
                WebView view = (WebView) second;
                WebResourceRequest request = (WebResourceRequest) third;
                // A new reply callback is created for each request and passed along with the
                // bridge itself, the view and the request.
                webview.ReplyCallback reply = new webview.ReplyCallback(26);
                bridge.api.requestLoading(bridge, view, request, reply);
                return;
            }
            case 25: {
                io.sentry.android.replay.v_2 recorder = (io.sentry.android.replay.v_2) first;
                Window window = (Window) second;
                View view = (View) third;
                try {
                    recorder.l.set(false);
                    PixelCopy.request(window, recorder.i,
                            new io.sentry.android.core.internal.util.g_2(recorder, view, 1),
                            (Handler) recorder.c.b);
                } catch (Throwable e) {
                    recorder.b.getLogger().y(SentryLevel.WARNING, "Failed to capture replay recording", e);
                    recorder.n.set(false);
                }
                return;
            }
            case 26: {
                io.sentry.cache.g_2 observer = (io.sentry.cache.g_2) first;
                v4 spanContext = (v4) second;
                io.sentry.r0_2 scope = (io.sentry.r0_2) third;
                // Without a span context the scope's propagation context is stored instead.
                if (spanContext == null) {
                    observer.q(((io.sentry.m2_2) scope).s.t(), "trace.json");
                } else {
                    observer.q(spanContext, "trace.json");
                }
                return;
            }
            default:
                // Delegates to a static method of the replay recorder class, with first cast to
                // that recorder and second to a String.
                SentryFlutterReplayRecorder.r((SentryFlutterReplayRecorder) first, (String) second,
                        (io.sentry.android.replay.x_2) third);
                return;
        }
    }
}
