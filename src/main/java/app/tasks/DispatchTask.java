/*
 * Packages a deferred action as a Runnable. A constructor records a kind code and up to three
 * arguments, and run later switches on that code and casts the arguments to the types that branch
 * expects. It then performs the action, such as posting a completion, delivering a network result,
 * reconfiguring an audio stream, stopping an encoder session or registering a listener. The fields
 * are final, so each task carries one fixed action. Callers must put arguments of the expected
 * types in the slots each kind reads, or run fails with a ClassCastException.
 */
package app.tasks;

import android.graphics.Bitmap;
import android.hardware.camera2.CameraCaptureSession;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.os.Build;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;
import android.util.Size;
import android.view.AttachedSurfaceControl;
import android.view.Surface;
import android.view.SurfaceView;

import app.completion.CompletionCallback;
import app.dispatch.Lists;
import app.dispatch.LockedHolder;
import app.events.Dispatcher;
import app.futures.PendingFuture;
import app.media.output.AudioCallback;
import app.media.output.SurfaceTarget;
import app.media.pipeline.PipelineHolder;
import app.media.pipeline.TaskExecutor;
import app.navigation.ChatLog;
import app.responses.ResponseCallback;
import app.shared.StringUtils;
import app.tracks.Track;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs one of several deferred actions, chosen by {@link #kind}, on the three captured arguments.
 */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run. Codes 0 to 24 have their own case, and any other value falls to
     * the default capture-session branch.
     */
    public final int kind;
    /**
     * Argument slots whose meaning and type depend on kind. run casts each one per case, so a
     * wrong type only surfaces when the task runs.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Builds kind 10, which stores the executor and log on the audio source only while the
     * source's status is 0.
     */
    public DispatchTask(app.audio.AudioSourceHolder source, TaskExecutor executor, ChatLog chatLog) {
        this.kind = 10;
        this.first = source;
        this.second = executor;
        this.third = chatLog;
    }

    /**
     * Builds kind 11. The callback goes to third and the executor to second, matching the casts in
     * that case.
     */
    public DispatchTask(app.audio.StreamHolder holder, AudioCallback callback, TaskExecutor executor) {
        this.kind = 11;
        this.first = holder;
        this.third = callback;
        this.second = executor;
    }

    /**
     * Builds kind 12 whatever the int argument is. The message is kept in first and the sink in
     * second, so the case can build an error event and hand it to the sink.
     */
    public DispatchTask(app.encoder.ErrorSink errorSink, int kind, String message, Throwable error) {
        this.kind = 12;
        this.second = errorSink;
        this.first = message;
        this.third = error;
    }

    /**
     * General form used for every other kind. The parameter order is second, first, third, then
     * kind, which differs from the field order, so callers must pass arguments in that order.
     */
    public DispatchTask(Object second, Object first, Object third, int kind) {
        this.kind = kind;
        this.second = second;
        this.first = first;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                PendingFuture future = (PendingFuture) this.first;
                CompletionCallback callback = (CompletionCallback) this.third;
                // Wraps the future and callback in a DispatchRunnable with code 2 and hands it to
                // the executor in second, so that work runs on that executor rather than the
                // current thread.
                DispatchRunnable runnable = new DispatchRunnable(future, 2, callback);
                ((TaskExecutor) this.second).execute(runnable);
                break;
            }
            case 1: {
                androidx.lifecycle.LiveData source = (androidx.lifecycle.MutableLiveData) ((LockedHolder) this.second).source;
                ValueObserver previous = (ValueObserver) this.first;
                // A null previous observer skips the g call; the new observer in third is passed
                // to d in both cases.
                if (previous != null) {
                    source.g(previous);
                }
                source.d((ValueObserver) this.third);
                break;
            }
            case 2: {
                app.emoji.ProviderRequest request = (app.emoji.ProviderRequest) this.second;
                app.icons.AppIcons icons = (app.icons.AppIcons) this.first;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.third;
                // getClass serves as a null check, so a null request throws here, outside the try.
                request.getClass();
                try {
                    app.emoji.ProviderResult result = app.coroutines.Coroutines.findProvider(request.context);
                    // A missing provider is turned into an exception so the catch below reports it
                    // through the same path as any other setup failure.
                    if (result == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    app.emoji.ProviderImpl provider = (app.emoji.ProviderImpl) ((app.emoji.FontProvider) result.provider);
                    // The executor is stored while holding the provider's lock, before load is
                    // called, so it is in place when loading starts.
                    synchronized (provider.lock) {
                        provider.executor = executor;
                    }
                    ((app.emoji.FontProvider) result.provider).load(new app.emoji.LoadListener(icons, executor));
                } catch (Throwable e) {
                    // Any failure is reported to icons and the executor is shut down, so it is not
                    // left running after a failed setup.
                    icons.fail(e);
                    executor.shutdown();
                }
                break;
            }
            case 3: {
                app.crash.CrashReporter reporter = ((app.crash.CrashController) this.second).reporter;
                Thread thread = Thread.currentThread();
                reporter.getClass();
                long currentTimeMillis = System.currentTimeMillis();
                app.crash.Session session = reporter.session;
                // A non-fatal event is written only when there is no session object or its closed
                // flag is false. A closed session drops the event with no log.
                if (session == null || !session.closed.get()) {
                    // Event timestamps are whole seconds, truncated: 12345678 ms becomes 12345.
                    long seconds = currentTimeMillis / 1000;
                    String sessionId = reporter.currentSessionId();
                    // Without a current session id, the event is only logged as a warning and not
                    // persisted.
                    if (sessionId == null) {
                        Log.w("FirebaseCrashlytics", "Tried to write a non-fatal exception while no session was open.", null);
                    } else {
                        Map map = (Map) this.third;
                        app.crash.events.NonFatalEvent event = new app.crash.events.NonFatalEvent(sessionId, seconds, map);
                        app.crash.storage.EventWriter writer = reporter.eventWriter;
                        writer.getClass();
                        String message = "Persisting non-fatal event for session ".concat(sessionId);
                        // Level 2 is Log.VERBOSE, so the message is always built but only logged
                        // when verbose logging is enabled for the tag.
                        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                            Log.v("FirebaseCrashlytics", message, null);
                        }
                        // The thread passed is the one running this task, which need not be the
                        // thread that raised the throwable in first.
                        writer.persistEvent((Throwable) this.first, thread, "error", event, false);
                    }
                }
                break;
            }
            case 4: {
                app.network.Call call = (app.network.Call) ((LockedHolder) this.second).call;
                // A canceled call gets onFailure with an IOException instead of the result in
                // third, so this callback does not receive the response.
                boolean canceled = call.state.isCanceled();
                app.network.Callback callback = (app.network.Callback) this.first;
                if (canceled) {
                    callback.onFailure(call, new IOException("Canceled"));
                } else {
                    callback.onResponse(call, (app.network.ApiResult) this.third);
                }
                break;
            }
            case 5: {
                // Delivers the throwable in third as a failure for the held call, without checking
                // cancellation first.
                app.network.Call call = (app.network.Call) ((LockedHolder) this.second).call;
                ((app.network.Callback) this.first).onFailure(call, (Throwable) this.third);
                break;
            }
            case 6: {
                // Runs first when the holder's primary flag is set and third otherwise. Exactly
                // one of the two runnables runs.
                if (((app.modes.ModeHolder) this.second).primary) {
                    ((Runnable) this.first).run();
                } else {
                    ((Runnable) this.third).run();
                }
                break;
            }
            case 7: {
                app.camera.Item item = (app.camera.Item) this.first;
                CompletionCallback callback = (CompletionCallback) this.third;
                app.modes.ModeHolder holder = (app.modes.ModeHolder) this.second;
                holder.getClass();
                // Adding and completing share one try, so a RuntimeException from either is passed
                // to callback.fail instead of propagating.
                try {
                    holder.store.add(item);
                    callback.complete(null);
                } catch (RuntimeException e) {
                    callback.fail(e);
                }
                break;
            }
            // Links the consumer in first to the map entry in third through the pipeline holder in
            // second.
            case 8: {
                ((PipelineHolder) this.second).linkConsumer((app.modes.Consumer) this.first, (Map.Entry) this.third);
                break;
            }
            case 9: {
                // checkState throws IllegalStateException off the main thread, before the flag or
                // the registry is changed.
                androidx.core.util.Preconditions.checkState(app.geometry.GeometryKt.isMainThread(), "Surface update cancellation should only occur on main thread.");
                ((AtomicBoolean) this.second).set(true);
                // After the cancellation flag in second is set, the target is removed from both
                // the index and the pending collection, so the registry no longer holds it in
                // either place.
                SurfaceTarget target = (SurfaceTarget) this.third;
                ItemRegistry registry = (ItemRegistryImpl) this.first;
                registry.index.items.remove(target);
                registry.pending.remove(target);
                break;
            }
            case 10: {
                app.audio.AudioSourceHolder source = (app.audio.AudioSourceHolder) this.first;
                // Status 0 stores the executor and log. Status 1 or 2 throws, because the
                // recording callback has to be registered before the source starts. Any other
                // status does nothing.
                int status = StringUtils.getStatus(source.state);
                if (status != 0) {
                    if (status == 1 || status == 2) {
                        throw new AssertionError("The audio recording callback must be registered before the audio source is started.");
                    }
                } else {
                    source.executor = (TaskExecutor) this.second;
                    source.chatLog = (ChatLog) this.third;
                }
                break;
            }
            case 11: {
                app.audio.AudioStream stream = ((app.audio.StreamHolder) this.first).stream;
                AudioCallback callback = (AudioCallback) this.third;
                TaskExecutor executor = (TaskExecutor) this.second;
                // Fails with IllegalStateException if the stream has already started, before reset
                // runs.
                androidx.core.util.Preconditions.checkState(!stream.started.get(), "AudioStream can not be started when setCallback.");
                // The stream is reset before the new callback and executor are stored.
                stream.reset();
                stream.callback = callback;
                stream.executor = executor;
                // Record callbacks are only registered on API 29 and above. On older versions only
                // the callback and executor fields change.
                if (Build.VERSION.SDK_INT >= 29) {
                    app.audio.AudioRecordCallback recordCallback = stream.recordCallback;
                    AudioRecord record = stream.record;
                    // An earlier record callback is unregistered first, so the record does not
                    // keep an old registration alongside the new one.
                    if (recordCallback != null) {
                        app.audio.compat.AudioRecordApi.unregisterCallback(record, recordCallback);
                    }
                    // The callback object is created once per stream and then reused, being
                    // unregistered and registered again on each later call.
                    if (stream.recordCallback == null) {
                        stream.recordCallback = new app.audio.AudioRecordCallback(stream);
                    }
                    app.audio.compat.AudioRecordApi.registerCallback(record, executor, stream.recordCallback);
                }
                break;
            }
            case 12: {
                String message = (String) this.first;
                Throwable error = (Throwable) this.third;
                // Combines the message and cause into one event for the sink.
                app.encoder.ErrorEvent event = new app.encoder.ErrorEvent(message, error);
                ((app.encoder.ErrorSink) this.second).onError(event);
                break;
            }
            case 13: {
                app.encoder.CodecSession session = (app.encoder.CodecSession) this.second;
                // State 8 leaves the codec alone. Every other state flushes or stops it before the
                // runnable in third runs.
                if (session.state != 8) {
                    if (!((ArrayList) this.first).isEmpty()) {
                        app.diagnostics.Diagnostics.debug(session.tag, "encoded data and input buffers are returned");
                    }
                    boolean flushable = session.encoder instanceof app.encoder.Flushable;
                    MediaCodec codec = session.codec;
                    // Flush is used only when the encoder is Flushable and the session is not
                    // released. flushPending then tells the later step not to stop the codec.
                    if (flushable && !session.released) {
                        codec.flush();
                        session.flushPending = true;
                    } else {
                        codec.stop();
                    }
                }
                ((Runnable) this.third).run();
                // The state is read after the runnable in third has run, so changes made by that
                // runnable decide which path follows.
                int state = session.state;
                // State 7 releases the session. Otherwise the codec is stopped unless a flush is
                // pending, and state 1 is reported. States 5 and 6 also reset, and 6 additionally
                // finishes; for example, state 6 with no flush pending calls stopCodec,
                // notifyState(1), reset and finish in that order.
                if (state == 7) {
                    session.release();
                } else {
                    if (!session.flushPending) {
                        session.stopCodec();
                    }
                    session.notifyState(1);
                    if (state == 5 || state == 6) {
                        session.reset();
                        if (state == 6) {
                            session.finish();
                        }
                    }
                }
                break;
            }
            case 14: {
                app.encoder.ListenerRegistry listenerRegistry = (app.encoder.ListenerRegistry) this.second;
                Map listeners = listenerRegistry.listeners;
                ResultCallback callback = (ResultCallback) this.first;
                // getClass null-checks the callback and the executor before the callback is
                // stored.
                callback.getClass();
                Executor executor = (Executor) this.third;
                executor.getClass();
                // Putting the same callback again replaces its executor rather than adding a
                // second entry.
                listeners.put(callback, executor);
                Dispatcher dispatcher = listenerRegistry.dispatcher;
                // The new listener immediately gets a ListenerTask on its own executor, carrying
                // the registry's dispatcher.
                executor.execute(new app.encoder.ListenerTask(callback, dispatcher));
                break;
            }
            case 15: {
                Executor executor = (Executor) this.first;
                app.encoder.ErrorSink sink = (app.encoder.ErrorSink) this.third;
                app.encoder.CodecSession session = ((app.encoder.CodecHolder) this.second).session;
                // Nothing is posted while the session is in state 8.
                if (session.state != 8) {
                    try {
                        // A null sink throws NullPointerException, which the catch does not
                        // handle; only a rejected post is logged and swallowed.
                        Objects.requireNonNull(sink);
                        executor.execute(new app.encoder.ErrorTask(sink, 1));
                    } catch (RejectedExecutionException e) {
                        app.diagnostics.Diagnostics.error(session.tag, "Unable to post to the supplied executor.", e);
                    }
                }
                break;
            }
            case 16: {
                app.preview.SurfaceImpl impl = ((app.preview.SurfaceHolder) this.second).impl;
                // start runs before awaiting is checked, on both paths.
                impl.start();
                boolean awaiting = impl.awaiting;
                app.camera.SurfaceRequest request = (app.camera.SurfaceRequest) this.first;
                // When the impl was awaiting, the flag is cleared, and the request is canceled and
                // completed with null instead of being kept.
                if (awaiting) {
                    impl.awaiting = false;
                    request.cancel();
                    request.completer.complete(null);
                } else {
                    // Otherwise the request, callback and resolution are stored and ready is
                    // reset. If the impl is still not ready, the SurfaceView is given the
                    // requested size so a Surface of that size is created.
                    impl.request = request;
                    impl.callback = (SurfaceCallback) this.third;
                    Size size = request.resolution;
                    impl.size = size;
                    impl.ready = false;
                    if (!impl.isReady()) {
                        app.diagnostics.Diagnostics.debug("SurfaceViewImpl", "Wait for new Surface creation.");
                        impl.viewHolder.surfaceView.getHolder().setFixedSize(size.getWidth(), size.getHeight());
                    }
                }
                break;
            }
            // Draws the bitmap and frame with the painter held in the holder.
            case 17: {
                ((app.remote.Painter) ((app.remote.Holder) this.second).value).draw((Bitmap) this.first, (app.playback.Frame) this.third);
                break;
            }
            case 18: {
                app.remote.Request request = (app.remote.Request) this.second;
                request.getClass();
                // The future's values are read before the controller is touched, on the thread
                // running this task.
                app.collections.Values values = ((app.collections.Future) this.first).get();
                PipelineHolder pipeline = request.pipeline;
                // The pipeline's two strings are read up front; below, they only gate getClass
                // calls on the timer.
                String secondary = (String) pipeline.secondary;
                String tertiary = (String) pipeline.tertiary;
                app.remote.Holder holder = request.holder;
                holder.getClass();
                app.remote.Event event = (app.remote.Event) this.third;
                int code = event.code;
                app.remote.Controller controller = (app.remote.Controller) holder.value;
                // Code 7003 with controller state 1 to 6 abandons the pending request. The timer
                // is reset to mode 6, the state returns to 0, a fresh Step is scheduled, and the
                // values are not delivered. Code 7003 with state 0 takes the normal path below.
                if (code == 7003) {
                    int state = controller.state;
                    if (state == 5 || state == 6 || (state == 1 || state == 2 || state == 3 || state == 4)) {
                        controller.pending = null;
                        controller.lastRequest = null;
                        app.timing.Timer timer = controller.timer;
                        timer.reset();
                        timer.mode = 6;
                        controller.state = 0;
                        app.remote.Plan plan = controller.plan;
                        plan.getClass();
                        String name = controller.name;
                        name.getClass();
                        long startedAt = controller.startedAt;
                        app.remote.Holder handle = controller.handle;
                        app.remote.Holder target = controller.target;
                        controller.schedule(plan, new app.remote.Step(name, handle, target, 0, null, startedAt), controller.target, 0L);
                        break;
                    }
                }
                ((app.collections.Future) controller.timer.future).resolve(values);
                // On the normal path, the values resolve the timer's future, the event is posted
                // to the queue and drained, and the state returns to 0.
                app.timing.Timer timer = controller.timer;
                if (secondary != null) {
                    timer.getClass();
                }
                if (tertiary != null) {
                    timer.getClass();
                }
                timer.getClass();
                controller.lastRequest = null;
                app.remote.Dispatch dispatch = new app.remote.Dispatch(controller, event);
                app.util.Queue queue = controller.queue;
                queue.post(-1, dispatch);
                queue.drain();
                controller.state = 0;
                break;
            }
            case 19: {
                app.attach.Attacher attacher = (app.attach.Attacher) this.second;
                attacher.getClass();
                AttachedSurfaceControl rootSurfaceControl = ((SurfaceView) this.first).getRootSurfaceControl();
                // getRootSurfaceControl returns null when the view is not attached, and then
                // nothing happens, not even the runnable in third.
                if (rootSurfaceControl != null) {
                    // A new list is stored on the attacher before the root control is added to it
                    // with a listener of code 1.
                    app.util.Logger.register((attacher.list = Lists.create()).add(rootSurfaceControl, new app.listeners.Listener(1)));
                    ((Runnable) this.third).run();
                    // The runnable in third runs before the new transaction is applied to the root
                    // control.
                    app.surfacecontrol.SurfaceSync.apply(rootSurfaceControl, app.surfacecontrol.Transaction.create());
                }
                break;
            }
            case 20: {
                app.presenter.Presenter presenter = (app.presenter.Presenter)
                        this.second;
                presenter.getClass();
                app.collections.Values values = ((app.collections.Future) this.first).get();
                app.playback.session.Session session = presenter.session;
                app.playback.Renderer renderer = session.renderer;
                renderer.getClass();
                com.google.crypto.tink.internal.q_2 builder = session.builder;
                builder.getClass();
                // P gets an immutable copy of the values. For a non-empty list, S gets the first
                // track and T the track in third. R is computed only while it is null, so an
                // existing value is kept.
                builder.P = app.collections.ImmutableList.copyOf(values);
                if (!values.isEmpty()) {
                    builder.S = (Track) values.get(0);
                    Track track = (Track) this.third;
                    track.getClass();
                    builder.T = track;
                }
                if ((Track) builder.R == null) {
                    builder.R = com.google.crypto.tink.internal.q_2.r(renderer, (app.collections.ImmutableList) builder.P, (Track) builder.S, (app.playback.Config) builder.O);
                }
                // E is called last, with the renderer's player, after the fields above are set.
                builder.E(((app.presenter.PlayerInstance) renderer).getPlayer());
                break;
            }
            case 21: {
                app.playback.session.Session session = (app.playback.session.Session) ((app.sessions.Holder) ((ChatLog) this.second).holder).session;
                // The pair in first supplies the index and track passed to bind, with the callback
                // from third.
                Pair pair = (Pair) this.first;
                session.bind((Integer) pair.first, (Track) pair.second, (ResponseCallback) this.third);
                break;
            }
            case 22: {
                app.requests.Request request = (app.requests.Request) this.second;
                // Binds the request's index and track on the handler in first, reporting through
                // the callback in third.
                int index = request.index;
                Object target = this.first;
                ResponseCallback callback = (ResponseCallback) this.third;
                ((app.tracks.Handler) target).bind(index, request.track, callback);
                break;
            }
            case 23: {
                app.playback.Frame frame = ((app.updates.Host) this.second).frame;
                // The frame is passed to Logger.track before it is wrapped with the sink and
                // queued.
                app.util.Logger.track(frame);
                app.playback.Sink sink = (app.playback.Sink) this.third;
                app.updates.Update update = new app.updates.Update(sink, frame);
                ((app.updates.Queue) this.first).enqueue(update);
                break;
            }
            case 24: {
                app.preview.Registry registry = ((app.shared.Pool) this.second).registry;
                HashSet set = (HashSet) registry.set;
                Listener listener = (Listener) this.third;
                // The listener is added to the set and mapped to its executor. Adding it again
                // replaces the executor while the set keeps one entry.
                set.add(listener);
                ((ArrayMap) registry.map).put(listener, (Executor) this.first);
                break;
            }
            // Any kind outside 0 to 24 configures the capture session in first with the request
            // and the surface in third.
            default: {
                app.capture.SessionConfigurator.configure(((app.capture.CaptureConfig) this.second).request, (CameraCaptureSession) this.first, (Surface) this.third);
                break;
            }
        }
    }
}
