/*
 * Packs an operation index and two untyped values into one Runnable, so a single class can carry
 * many unrelated deferred tasks to an executor or handler. These include camera session updates,
 * capture result listeners, surface cleanup, GL surface processor setup, fragment and text
 * callbacks, and player playback updates. The constructor only stores the values. run() casts
 * first and second to the types the chosen case expects, so each index must be paired with values
 * of exactly those types, or a ClassCastException occurs when the task runs rather than when it is
 * built. Instances share no state; each case acts only on the objects it was given.
 */
package app.tasks;

import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Log;
import android.view.Surface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A Runnable that carries an operation index and up to two captured values.
 * {@link #run()} performs the operation selected by {@link #type} on those values.
 */
public final class EventRunnable implements Runnable {
    /**
     * Chooses the branch of run(). Indexes with no case of their own, such as 12 to 14, 24, 25 or
     * anything above 28, reach the default branch, which treats second as a player target message.
     */
    public final int type;
    /**
     * These hold the operands of the chosen case, and their runtime types depend on type. Some
     * cases swap the roles of first and second, and case 9 allows second to be null.
     */
    public final Object first;
    public final Object second;

    public EventRunnable(Object first, Object second, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        // Every case ends in a return or a throw, so no case falls through into the next one.
        switch (type) {
            case 0: {
                CaptureController controller = (CaptureController) first;
                futureadapter.Completer completer = (futureadapter.Completer) second;
                // Asks the controller to rebuild its session configuration and keeps the id
                // returned for that update. The completer then follows the future built from a
                // SessionUpdateWaiter for that id, so it completes or fails along with that
                // future.
                long updateId = controller.updateSessionConfig();
                util.FutureChains.propagate(true,
                        concurrency.FutureTools.create(new SessionUpdateWaiter(controller, updateId)),
                        completer, concurrency.FutureTools.directExecutor());
                return;
            }
            case 1:
                ((androidx.camera.core.impl.i_2) first).c((capture.FailureInfo) second);
                return;
            case 2:
                ((androidx.camera.core.impl.i_2) first).b((androidx.camera.core.impl.o_2) second);
                return;
            case 3: {
                // Removes every listener that reports it is done with this result.
                ResultListenerSet listenerSet = (ResultListenerSet) first;
                TotalCaptureResult result = (TotalCaptureResult) second;
                // Listeners that return true are collected first and removed only after the loop,
                // because removing from the set inside the for-each loop could throw
                // ConcurrentModificationException.
                HashSet finished = new HashSet<>();
                Set listeners = (Set) listenerSet.listeners;
                for (CaptureResultListener listener : (Set<CaptureResultListener>) listeners) {
                    if (listener.onCaptureResult(result)) {
                        finished.add(listener);
                    }
                }
                if (!finished.isEmpty()) {
                    listeners.removeAll(finished);
                }
                return;
            }
            case 4: {
                CameraDriver driver = (CameraDriver) first;
                futureadapter.Completer completer = (futureadapter.Completer) second;
                RepeatingUseCase repeatingUseCase = driver.repeatingUseCase;
                // With no repeating use case there is nothing to check, so the completer gets
                // false. Otherwise it reports whether the tracker has that use case's id attached.
                if (repeatingUseCase == null) {
                    completer.set(Boolean.FALSE);
                } else {
                    String useCaseId = CameraDriver.useCaseId(repeatingUseCase);
                    completer.set(driver.useCaseTracker.isAttached(useCaseId));
                }
                return;
            }
            case 5: {
                CameraDriver driver = (CameraDriver) first;
                String useCaseId = (String) second;
                driver.debugLog("Use case " + useCaseId + " INACTIVE", null);
                // The tracker is updated before the session configuration is recomputed, so the
                // recomputation sees this use case as already inactive.
                driver.useCaseTracker.markInactive(useCaseId);
                driver.updateCaptureSessionConfig();
                return;
            }
            case 6:
                ((androidx.camera.core.impl.e1_2) first).a();
                return;
            case 7: {
                Surface surface = (Surface) first;
                SurfaceTexture texture = (SurfaceTexture) second;
                // Releases both the Surface and the SurfaceTexture, so neither object can be used
                // after this task runs.
                surface.release();
                texture.release();
                return;
            }
            // The roles are swapped here: second is the receiver and first is the argument passed
            // to it. The same holds for case 10.
            case 8:
                ((androidx.camera.core.impl.q0_2) second).a((StateObserver) first);
                return;
            case 9: {
                cameracore.ClosableResource resource = (cameracore.ClosableResource) first;
                // second is optional, and a null value only skips its release. first is always
                // released and must not be null.
                cameracore.ClosableResource optionalResource = (cameracore.ClosableResource) second;
                resource.release();
                if (optionalResource != null) {
                    optionalResource.release();
                }
                return;
            }
            case 10:
                ((androidx.camera.core.impl.q0_2) second).a((cameracore.StateWatcher) first);
                return;
            case 11:
                ((cameracore.SurfaceProvider) first).onSurfaceRequested((cameracore.SurfaceRequestData) second);
                return;
            case 15:
                support.Values.consume(first);
                // Always fails with a NullPointerException.
                throw null;
            case 16: {
                processing.EffectRegistry registry = (processing.EffectRegistry) first;
                support.Values.consume(second);
                registry.pending.remove(null);
                return;
            }
            case 17: {
                androidx.camera.core.impl.DeferrableSurface deferrableSurface =
                        (androidx.camera.core.impl.DeferrableSurface) first;
                String stackTrace = (String) second;
                try {
                    // get() blocks this thread until the future completes. Only a normal
                    // completion reaches the return; any exception thrown by it goes to the catch
                    // block.
                    deferrableSurface.e.get();
                    deferrableSurface.f("Surface terminated",
                            androidx.camera.core.impl.DeferrableSurface.n.decrementAndGet(),
                            androidx.camera.core.impl.DeferrableSurface.m.get());
                    return;
                } catch (Exception e) {
                    // A failed future is logged together with the stack trace string passed in
                    // second, then rethrown as IllegalArgumentException. The message is built
                    // while holding the surface's lock, so the values printed as closed and
                    // use_count are read together.
                    util.LogUtils.error("DeferrableSurface",
                            "Unexpected surface termination for " + deferrableSurface + "\nStack Trace:\n" + stackTrace);
                    synchronized (deferrableSurface.a) {
                        String message = String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                deferrableSurface, Boolean.valueOf(deferrableSurface.c), Integer.valueOf(deferrableSurface.b));
                        throw new IllegalArgumentException(message, e);
                    }
                }
            }
            case 18: {
                glprocessing.GlSurfaceProcessor processor = (glprocessing.GlSurfaceProcessor) first;
                cameracore.SurfaceOutputHandle output = (cameracore.SurfaceOutputHandle) second;
                concurrency.BoundExecutor glExecutor = processor.glExecutor;
                processing.OutputTask closeTask = new processing.OutputTask(processor, output, 2);
                glprocessing.OutputSurface outputSurface = (glprocessing.OutputSurface) output;
                // The executor and close listener are set, and the close-requested flag is read,
                // inside one locked block. A close requested before this point is therefore not
                // lost: it is requested again right after the lock is released.
                boolean closeRequested;
                synchronized (outputSurface.lock) {
                    outputSurface.executor = glExecutor;
                    outputSurface.closeListener = closeTask;
                    closeRequested = outputSurface.closeRequested;
                }
                if (closeRequested) {
                    outputSurface.requestClose();
                }
                Surface surface = outputSurface.surface;
                glprocessing.GlPipeline pipeline = processor.pipeline;
                // The pipeline checks demand an initialized pipeline on the GL thread. The surface
                // gets a placeholder entry in the pipeline's map only if it has none, so an
                // existing entry for the same surface is kept.
                pipeline.checkInitialized(true);
                pipeline.checkGlThread();
                HashMap surfaceMap = pipeline.outputSurfaceMap;
                if (!surfaceMap.containsKey(surface)) {
                    surfaceMap.put(surface, glprocessing.GlPipeline.NO_OUTPUT_SURFACE);
                }
                // The processor then records which Surface belongs to this output handle.
                processor.outputSurfaces.put(output, surface);
                return;
            }
            case 19: {
                // Creates the input surface on the pipeline's texture and hands it to the request.
                glprocessing.GlSurfaceProcessor processor = (glprocessing.GlSurfaceProcessor) first;
                cameracore.SurfaceRequestData request = (cameracore.SurfaceRequestData) second;
                // The input surface count is raised before the surface is created.
                processor.inputSurfaceCount++;
                glprocessing.GlPipeline pipeline = processor.pipeline;
                pipeline.checkInitialized(true);
                pipeline.checkGlThread();
                int textureName = pipeline.textureName;
                // The SurfaceTexture wraps the pipeline's texture name and uses the requested
                // resolution as its default buffer size, so a 1920x1080 request yields a 1920x1080
                // default buffer.
                SurfaceTexture texture = new SurfaceTexture(textureName);
                texture.setDefaultBufferSize(request.resolution.getWidth(), request.resolution.getHeight());
                Surface surface = new Surface(texture);
                // The release callback is given the processor, the texture and the surface
                // together. Frame-available events are then routed to the processor on its GL
                // handler.
                request.provideSurface(surface, processor.glExecutor,
                        new glprocessing.SurfaceReleaseCallback(processor, texture, surface));
                texture.setOnFrameAvailableListener(processor, processor.glHandler);
                return;
            }
            case 20:
                ((glprocessing.GlSurfaceProcessor) first).pendingSnapshots.add((glprocessing.SnapshotRequest) second);
                return;
            case 21: {
                glprocessing.OutputSurface outputSurface = (glprocessing.OutputSurface) first;
                AtomicReference reference = (AtomicReference) second;
                ((functional.Sink) reference.get()).accept(new cameracore.OutputEvent(outputSurface));
                return;
            }
            case 22:
                ((textstyle.TypefaceApplier) first).applyTypeface((Typeface) second);
                return;
            case 23: {
                util.EffectBase effect = (fragmenttransition.TransitionEffect) first;
                util.TransitionOperation operation = (util.TransitionOperation) second;
                // The effect is cast as a transition effect but used through its base type, and it
                // is told that the operation has completed.
                effect.complete(operation);
                return;
            }
            case 26: {
                String fragmentName = (String) first;
                strictmode.PolicyViolation violation = (strictmode.PolicyViolation) second;
                // Logs the violation with the fragment name, then rethrows it, so it propagates
                // out of run() instead of being handled here.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + fragmentName, violation);
                throw violation;
            }
            case 27: {
                mediautil.GuardedValue guardedValue = (mediautil.GuardedValue) first;
                listeners.ValueListener listener = (listeners.ValueListener) second;
                int value;
                // Only the read happens under the lock. The listener is called after the lock is
                // released, so its code never runs while the lock is held.
                synchronized (guardedValue.lock) {
                    value = guardedValue.value;
                }
                listener.onValue(value);
                return;
            }
            case 28: {
                player.PlayerEngine engine = (player.PlayerEngine) first;
                player.PlaybackInfoUpdate update = (player.PlaybackInfoUpdate) second;
                boolean positionDiscontinuity = true;
                // Subtracts this update's acknowledged operations from the engine's pending count.
                // For example, 3 pending and an update acknowledging 2 leaves 1, so the playback
                // info is not applied yet, although any discontinuity flag is still recorded
                // below.
                int pendingAcks = engine.pendingOperationAcks -= update.operationAcks;
                if (update.hasDiscontinuity) {
                    engine.pendingDiscontinuityReason = update.discontinuityReason;
                    engine.pendingDiscontinuity = true;
                }
                // Only apply the update once every pending operation has been acknowledged.
                if (pendingAcks == 0) {
                    media.MediaTimeline timeline = ((player.PlaybackState) update.playbackInfo).timeline;
                    // Going from a non-empty timeline to an empty one resets the masking position
                    // to window index -1 and position 0.
                    if (!engine.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
                        engine.maskingWindowIndex = -1;
                        engine.maskingWindowPositionMs = 0L;
                    }
                    if (!timeline.isEmpty()) {
                        // The new timeline is split into its child timelines, one per source
                        // holder. The state check throws if the counts differ, and each holder
                        // then receives the child at its own index.
                        List list = Arrays.asList(((player.PlaylistTimeline) timeline).timelines);
                        checks.Conditions.checkState(list.size() == engine.sourceHolders.size());
                        for (int i = 0; i < list.size(); i++) {
                            ((player.SourceHolder) engine.sourceHolders.get(i)).timeline = (media.MediaTimeline) list.get(i);
                        }
                    }
                    boolean hadDiscontinuity = engine.pendingDiscontinuity;
                    // Stays at Long.MIN_VALUE + 1 unless a position discontinuity supplies a
                    // position below.
                    long discontinuityPositionUs = -9223372036854775807L;
                    if (hadDiscontinuity) {
                        // A pending discontinuity is not reported as a position discontinuity when
                        // the period is unchanged and the requested content position equals the
                        // current position. For example, the same period with both positions at
                        // 5000000 us gives false.
                        if (((player.PlaybackState) update.playbackInfo).periodId.equals(engine.playbackInfo.periodId)
                                && ((player.PlaybackState) update.playbackInfo).requestedContentPositionUs == engine.playbackInfo.positionUs) {
                            positionDiscontinuity = false;
                        }
                        if (positionDiscontinuity) {
                            // For a non-ad period in a non-empty timeline, the engine's shared
                            // period object is filled and its offset in the window is added. For
                            // example, 2000000 us requested plus a 500000 us offset gives 2500000
                            // us. Otherwise the requested content position is used unchanged.
                            if (!timeline.isEmpty() && !((player.PlaybackState) update.playbackInfo).periodId.isAd()) {
                                player.PlaybackState newState = (player.PlaybackState) update.playbackInfo;
                                mediasource.PeriodId periodId = newState.periodId;
                                long requestedPositionUs = newState.requestedContentPositionUs;
                                Object periodUid = periodId.periodUid;
                                media.TimelinePeriod period = engine.period;
                                timeline.getPeriodByUid(periodUid, period);
                                discontinuityPositionUs = requestedPositionUs + period.positionInWindowUs;
                            } else {
                                discontinuityPositionUs = ((player.PlaybackState) update.playbackInfo).requestedContentPositionUs;
                            }
                        }
                    } else {
                        positionDiscontinuity = false;
                    }
                    // The pending flag is cleared before the update is applied, so the next update
                    // starts without it. The stored discontinuity reason is left as it is.
                    engine.pendingDiscontinuity = false;
                    engine.updatePlaybackInfo((player.PlaybackState) update.playbackInfo, 1, positionDiscontinuity,
                            engine.pendingDiscontinuityReason, discontinuityPositionUs, -1, false);
                }
                return;
            }
            default: {
                // Any index without its own case lands here, with second taken as the message and
                // first not read.
                player.TargetMessage message = (player.TargetMessage) second;
                try {
                    synchronized (message) {}
                    try {
                        // The finally block marks the message processed even when delivery throws.
                        // A PlaybackFailure is then logged and wrapped in a RuntimeException,
                        // while other exceptions pass through unwrapped.
                        message.target.handleMessage(message.type, message.payload);
                    } finally {
                        message.markProcessed(true);
                    }
                    return;
                } catch (player.PlaybackFailure e) {
                    mediautil.MediaLog.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
