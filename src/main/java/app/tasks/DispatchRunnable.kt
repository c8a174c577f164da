/*
 * Runs one small deferred action, chosen by the integer `kind`, on the two objects passed to the
 * constructor. For each kind, `run` casts `target` and `argument` to the types that branch expects
 * and does the work on them. The branches cover future completion, surface lifetime, observer
 * delivery, thread setup, recorder and audio control, and clean-up of pending listeners. A `kind`
 * paired with the wrong object types fails with a ClassCastException when `run` starts. Any `kind`
 * outside 0 to 28 falls through to the map-entry branch.
 */
package app.tasks

import android.graphics.SurfaceTexture
import android.os.Process
import android.os.StrictMode
import android.view.Surface
import android.view.inputmethod.InputMethodManager
import app.audio.AudioSourceException
import app.audio.AudioSourceHolder
import app.audio.AudioStreamTask
import app.callbacks.CallbackAdapter
import app.camera.InputSurfaceRequest
import app.camera.SurfaceOutputEvent
import app.completer.CompletionCallback
import app.completer.SettableResult
import app.components.DeferredProvider
import app.components.DeferredSet
import app.controller.CameraBinding
import app.delivery.DeliveryContext
import app.delivery.DeliveryRuntime
import app.dispatch.LockedHolder
import app.encoder.EncoderInput
import app.encoder.EncoderListener
import app.encoder.MediaEncoder
import app.executors.TaskFuture
import app.executors.ThreadSettings
import coil.wrapper.FontResolverHolder
import app.functions.Receiver
import app.futures.FutureValue
import app.futures.PendingFuture
import app.holders.TransportHolder
import app.inject.ValueProvider
import app.lifecycle.CameraProvider
import app.logging.Logger
import app.navigation.ChatLog
import app.processing.FrameProcessor
import app.processing.GlRenderer
import app.processing.OutputSurface
import app.processing.ProcessingSurface
import app.processing.SurfaceReleaseListener
import app.recorder.CaptureSession
import app.recorder.PreviewSurfaceHost
import app.recorder.RecorderEvent
import app.recorder.RecorderSession
import app.recorder.RecorderTask
import app.recorder.StreamObserver
import app.recorder.SurfaceTarget
import app.recorder.VideoRecorder
import app.reports.ReportQueue
import app.scheduling.DeliveryPriority
import app.state.StreamState
import app.storage.KeyValueStore
import app.stream.StreamInfo
import app.tracks.IndexListener
import app.ui.KeyboardFocusHelper
import app.ui.RichEditText
import app.util.StringUtils
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * `target` and `argument` are typed `Any?` so that one class can carry every branch; each branch
 * casts them to its own types, so the caller must pair `kind` with matching objects.
 */
class DispatchRunnable(
    val target: Any?,
    val kind: Int,
    val argument: Any?,
) : Runnable {

    override fun run() {

        // Each branch reads only `target` and `argument` and keeps no state on this runnable, so
        // one instance can be run more than once.
        when ( kind ) {
           0 -> {
               val result = target as PendingResult
               val callback = argument as ResultCallback

               // Only ExecutionException and InterruptedException reach `onError`; any other
               // exception from reading `source.value` propagates out of `run`.
               try {
                   callback.onValue(result.source.value)
               } catch ( e: ExecutionException ) {
                   callback.onError( e )
               } catch ( e: InterruptedException ) {
                   callback.onError( e )
               }
           }
           1 -> {
               val deferrableSurface = target as DeferrableSurface
               val stackTraceString = argument as String

               // This blocks the running thread until the surface's termination future finishes,
               // so the used count drops only once termination has really happened.
               try {
                   deferrableSurface.terminationFuture.get()
                   // On success the shared used count is decremented once, and the new used count
                   // and the total are logged together.
                   deferrableSurface.logSurfaceCounts(DeferrableSurface.usedCount.decrementAndGet(), DeferrableSurface.totalCount.get(), "Surface terminated")
               } catch (e: Exception) {
                   // The stack trace string was captured by the caller beforehand, so the log
                   // shows where the surface was created, not this worker thread.
                   Logger.logError("DeferrableSurface", "Unexpected surface termination for " + deferrableSurface + "\nStack Trace:\n" + stackTraceString)
                   // The lock is held while `closed` and `useCount` are read, so the message shows
                   // a consistent snapshot of both values.
                   synchronized(deferrableSurface.lock) {
                       throw IllegalArgumentException(
                           String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", deferrableSurface, deferrableSurface.closed, deferrableSurface.useCount),
                           e
                       )
                   }
               }
           }
           2 -> {
               val pendingFuture = target as PendingFuture
               val completionCallback = argument as CompletionCallback
               // This acts as a timeout watchdog and does nothing if the future already finished
               // in time.
               if (!pendingFuture.isDone) {
                   val timeoutException = TimeoutException("Cannot complete surfaceList within ".plus(5000L))
                   // The completer is failed before the future is cancelled, so waiters on the
                   // completer see the TimeoutException rather than a cancellation.
                   completionCallback.setException(timeoutException)
                   pendingFuture.cancel(true)
               }
           }
           3 -> {
               val lockedHolder = target as LockedHolder
               val observer = argument as ObserverAdapter

               ( lockedHolder.liveData as androidx.lifecycle.MutableLiveData )
                   .g(observer)
           }
           4 -> {
               val lockedHolder = target as LockedHolder
               val completionCallback = argument as CompletionCallback

               // The current value of the holder's live data is read as a ValueHolder, which is
               // null until the first value has been posted.
               val valueHolder = ( lockedHolder.liveData as androidx.lifecycle.MutableLiveData )
                   .c() as ValueHolder<*>?

               if ( valueHolder == null ) {
                   val noSuchElementException = IllegalStateException("Observable has not yet been initialized with a value.")
                   // Before any value has been posted the completer fails, so callers can tell
                   // "not yet set" apart from a stored null.
                   completionCallback.setException(noSuchElementException)
               } else {
                   val c = valueHolder.value
                   completionCallback.set(c)
               }
           }
           5 -> {
               val adapter = target as ObserverAdapter

               // A queued delivery is dropped when the adapter has been deactivated since it was
               // scheduled, so a removed observer gets no late values.
               if ( adapter.active.get() ) {
                   val valueHolder = argument as ValueHolder<*>
                   val a = valueHolder.value
                   adapter.observer.onValue(a)
               }
           }
           6 -> {
               val provider = target as DeferredProvider
               val listenableResolver = argument as ValueProvider

               // The provider accepts only one delegate: any delegate other than EMPTY means
               // `provide` already ran, and a second call throws.
               if ( provider.delegate !== DeferredProvider.EMPTY ) {
                   throw IllegalStateException("provide() can be called only once.")
               }

               // The pending handler is swapped out and the delegate is installed under the
               // provider's lock, so only one caller takes the handler.
               synchronized(provider) {
                   val settableResolversReference = provider.handler
                   provider.handler = null
                   provider.delegate = listenableResolver

                   // The handler taken out of the provider is notified after the lock is released,
                   // with the same resolver that became the delegate.
                   settableResolversReference
               }.onAvailable(listenableResolver)
           }
           7 -> {
               val deferredSet = target as DeferredSet
               val listenableResolver = argument as ValueProvider

               synchronized(deferredSet) {
                   // A null `values` means the set has not been resolved yet, so the provider is
                   // queued; after resolution each provider is resolved at once with `get()` and
                   // its value is added.
                   if ( deferredSet.values == null ) {
                       deferredSet.pendingProviders.add(listenableResolver)
                   } else {
                       deferredSet.values.add(listenableResolver.get())
                   }

                   Unit
               }
           }
           8 -> {
               val settings = target as ThreadSettings
               val runnable = argument as Runnable

               // Priority and StrictMode policy are applied to the current thread before the task
               // runs, and they stay on that thread after it returns.
               Process.setThreadPriority(settings.priority)

               val threadPolicy = settings.threadPolicy
               // With no policy configured, the thread keeps whatever StrictMode policy it already
               // had.
               if ( threadPolicy != null) StrictMode.setThreadPolicy( threadPolicy )

               runnable.run()
           }
           9 -> {
               val callable = target as Callable<*>
               val future: SettableResult = (argument as FontResolverHolder).future as TaskFuture

               // The callable's result or Exception completes the future; Errors are not caught
               // and propagate instead.
               try {
                   future.complete(callable.call())
               } catch ( e: Exception ) {
                   future.completeExceptionally( e )
               }
           }
           10 -> {
               val store = target as KeyValueStore
               val fileKey = argument as String

               val flag = false
               // The entry stored under `fileKey` is set to false.
               store.put(fileKey, flag )
           }
           11 -> {
               val processor = target as FrameProcessor
               val output = argument as OutputSurface

               val clientConfiguration = processor.executor

               val listener = CallbackAdapter( processor, 1, output )

               // The executor and close listener are installed and `closeRequested` is read in one
               // critical section, so a close request that arrives before registration is still
               // seen here.
               val isClientForProcess = synchronized(output.lock) {
                   output.executor = clientConfiguration
                   output.closeListener = listener
                   output.closeRequested
               }

               // When a close was requested before the listener existed, the close notification is
               // sent now, outside the lock.
               if ( isClientForProcess ) output.notifyClosed()

               val context = output.surface

               val multicast = processor.renderer
               with(multicast) {

                   // The renderer's state and thread are checked before its surface map is
                   // changed.
                   verifyState(true)
                   verifyThread()

                   // A surface already in the map keeps its entry; a new one starts as NO_OUTPUT.
                   if ( !surfaces.containsKey( context ) ) {
                       surfaces[context] = GlRenderer.NO_OUTPUT
                   }
               }

               // The processor remembers which surface belongs to this output, keyed by the output
               // object.
               processor.outputSurfaces[output] = context
           }
           12 -> {
               val processor = target as FrameProcessor
               val request = argument as InputSurfaceRequest

               // The input counter is raised before the surface is handed out, so it counts each
               // request that reaches this point.
               processor.inputSurfaceCount++

               val multicast = processor.renderer
               with(multicast) {
                   verifyState(true)
                   verifyThread()

                   val textureID = textureId
                   // The new SurfaceTexture is bound to the renderer's existing texture id, and
                   // its default buffer size matches the requested resolution, for example 1920 by
                   // 1080.
                   val texture = SurfaceTexture( textureID )

                   texture.setDefaultBufferSize( request.resolution.width, request.resolution.height )

                   val surface = Surface( texture )

                   // The release listener holds both the texture and the surface, so it can
                   // dispose of both when the requester is finished with them.
                   val releaseListener = SurfaceReleaseListener( processor, texture, surface )

                   request.provideSurface( surface, processor.executor, releaseListener )

                   // Frame-available callbacks go to the processor on its own handler, so frame
                   // handling runs on that handler's thread.
                   texture.setOnFrameAvailableListener( processor, processor.handler )
               }
           }
           13 -> {
               val output = target as OutputSurface
               val reference = argument as AtomicReference<*>

               // The receiver is read from the reference when this runs, so whichever receiver was
               // stored last gets the event.
               val receiver = reference.get() as Receiver
               receiver.receive(SurfaceOutputEvent(output))
           }
           14 -> {
               val recorder = target as VideoRecorder
               val encoder = argument as MediaEncoder

               // The encoder task is queued on the recorder's sequential executor, so it runs in
               // order with the recorder's other queued work.
               recorder.sequentialExecutor.execute(RecorderTask(encoder, 0))
           }
           15 -> {
               val session = target as RecorderSession
               val event = argument as RecorderEvent

               session.stateHolder.post( event )
           }
           16 -> {
               val captureSession = target as CaptureSession
               val deferrableSurface = argument as ProcessingSurface

               // The reset happens only if the session still holds this exact surface instance
               // (identity check), so a stale callback cannot clear a newer surface.
               if ( captureSession.deferrableSurface === deferrableSurface ) captureSession.resetSurface()
           }
           17 -> {
               val streamObserver = target as StreamObserver
               val surfaceTerminationFuture: ConfigBuilderBase = argument as ConfigBuilder

               // The observer is removed from both the capture-config callbacks and the session
               // callbacks, so neither list keeps it.
               surfaceTerminationFuture.captureConfig.callbacks.remove( streamObserver )
               surfaceTerminationFuture.sessionCallbacks.remove( streamObserver )
           }
           18 -> {
               val host = target as PreviewSurfaceHost

               val viewProvider = host.provider as SurfaceTarget

               val surface = argument as Surface

               viewProvider.sink.updateSurface( surface )
           }
           19 -> {
               val holder = target as KeyboardFocusHelper
               val editText = argument as RichEditText

               // The soft keyboard is requested only when an InputMethodManager is found;
               // otherwise nothing happens.
               val imm: InputMethodManager? = holder.findInputMethodManager()

               if ( imm != null ) {
                   imm.showSoftInput( editText, 0 )
               }
           }
           20 -> {
               val queue = target as ReportQueue
               val latch = argument as CountDownLatch

               try {
                   val transportHolder: TransportHolder = queue.transport
                   val priority = DeliveryPriority.HIGHEST
                   // The transport's delivery context is copied at HIGHEST priority before the
                   // upload, which is made with a count of 1.
                   val prioritized: DeliveryContext = (transportHolder.context as DeliveryContext).withPriority( priority )

                   DeliveryRuntime.getInstance()
                       .uploader
                       .upload( prioritized, 1 )
               } catch ( ignore: Exception ) {
               }

               // The latch is counted down after the try block, so whoever waits on it is released
               // whether or not the upload threw.
               latch.countDown()
           }
           21 -> {
               val chatLog = target as ChatLog
               val cause = argument as Throwable

               Logger.logException("Recorder", "Error occurred after audio source started.", cause)
               // The error is always logged, but only an AudioSourceException is forwarded to the
               // error callback.
               if ( cause is AudioSourceException ) {
                   (chatLog.errorCallback as CallbackAdapter).accept(cause )
               }
           }
           22 -> {
               val audioSource = target as AudioSourceHolder
               val state = StringUtils.ordinalOf(audioSource.state)

               // In states 0 and 1 the input is replaced only when it is a different instance;
               // state 2 is treated as released and is an error; any other state changes nothing.
               if ( state == 0 || state == 1 ) {
                   val audioSettings = argument as EncoderInput
                   if ( audioSource.currentInput !== audioSettings ) {
                       audioSource.setInput(audioSettings)
                   }
               } else if ( state == 2 ) {
                   throw AssertionError("AudioSource is released")
               }
           }
           23 -> {
               val completionCallback = argument as CompletionCallback
               val audioSource = target as AudioSourceHolder

               try {
                   // In any state other than 0 or 1 the completer still finishes with null, but no
                   // stop work is done.
                   val state = StringUtils.ordinalOf(audioSource.state)

                   if ( state == 0 || state == 1 ) {
                       audioSource.setInput(null)
                       (audioSource.sessionFlags.stopped as AtomicBoolean).getAndSet(true)

                       val bufferProvider = audioSource.audioStream
                       // `getAndSet(true)` lets only the first stop queue the stream-release task
                       // (kind 3), even if this branch runs again.
                       if ( !bufferProvider.released.getAndSet(true) ) {
                           val resolvable = AudioStreamTask( bufferProvider, 3)
                           bufferProvider.executor.execute(resolvable )
                       }

                       audioSource.stopStream()
                       // The state is set to 3 only after the input is cleared, the stopped flag
                       // is raised and the stream is stopped.
                       audioSource.setState(3)
                   }

                   completionCallback.set(null)
               } catch ( e: Throwable ) {
                   // Any Throwable from the stop sequence fails the completer instead of
                   // propagating out of `run`.
                   completionCallback.setException( e )
               }
           }
           24 -> {
               val audioSource = target as AudioSourceHolder
               val chatLog = argument as ChatLog

               val pipe = audioSource.amplitude

               val outputResults = chatLog.recorder as VideoRecorder
               // The recorder's amplitude field is set to the same amplitude object the audio
               // source holds.
               outputResults.audioAmplitude = pipe
           }
           25 -> {
               val futureValue = target as FutureValue
               val binding = argument as CameraBinding

               val videoEncoder = futureValue.get() as CameraProvider
               // The provider is released first, and the binding's camera selector is cleared
               // after that.
               videoEncoder.release()
               binding.cameraSelector = null
           }
           26 -> {
               // The current index is read when this runs and passed to the listener once.
               val index = (target as StreamInfo).currentIndex()

               val profilesListener = argument as IndexListener
               profilesListener.onIndex( index )
           }
           27 -> {
               val encoder = target as MediaEncoder
               val callback = argument as CompletionCallback

               // The completer is dropped from the encoder's pending set and is not completed
               // here.
               encoder.pendingCompleters.remove( callback )
           }
           28 -> {
               val encoder = target as MediaEncoder
               val listener = argument as EncoderListener

               encoder.pendingListeners.remove( listener )
           }
           else -> {
               // Every `kind` not handled above ends up here: `target` is expected to be a map
               // entry whose key is the callback that receives `argument` as a StreamState.
               val entry = target as Map.Entry<*, *>

               val c = entry.key as ResultCallback

               c.onValue( argument as StreamState )
           }
       }

    }

}
