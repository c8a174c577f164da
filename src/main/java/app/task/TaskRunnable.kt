/*
 * Runs one callback delivery as a Runnable. kind picks the branch, target is the receiver, extra
 * is the payload, and argument is an integer code passed along with it. Kinds 0 to 4 fan an event
 * out to listener holders, route an activity result or an intent-sender failure through a
 * ResultRegistry, hand a serializable value to a dispatcher, or report an aborted camera capture
 * sequence. Any other kind reports a camera device error.
 */
package app.task

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice

import java.io.Serializable
import java.util.concurrent.CopyOnWriteArraySet

import app.ui.selection.ResultRegistry
import app.camera.CaptureHolder
import app.device.DeviceErrorHolder
import app.dispatch.ResultDispatcher
import app.holder.ResultHolder

/**
 * A [Runnable] that runs one of several small tasks, chosen by [kind].
 */
class TaskRunnable(
    @JvmField val argument: Int,
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val extra: Any?,
) : Runnable {

    /**
     * Only reorders the parameters for callers that pass target first.
     */
    constructor(target: Any?, extra: AutoCloseable?, argument: Int, kind: Int) : this(argument, kind, target, extra)

    override fun run() {
        when (kind) {
            0 -> {
                // deliver the event to every holder that is not done yet
                val target = (target as CopyOnWriteArraySet<ListenerHolder>)
                val denom = argument
                val callback = (extra as Event)
                // Iterating a CopyOnWriteArraySet walks a snapshot, so holders added or removed
                // during delivery do not affect this pass.
                target.forEach {
                    if (it.done) return@forEach

                    // An argument of -1 skips onEvent, but the holder is still marked notified and
                    // the callback still receives its value. An argument of 5 calls onEvent(5).
                    if (denom != -1)
                        it.sink.onEvent(denom)

                    it.notified = true
                    callback.invoke(it.value)
                }
            }
            1 -> {
                val target = (target as ResultRegistry)
                val holder = (extra as ResultHolder)
                val value = holder.value as Serializable
                val key = argument
                // An unknown key does nothing.
                val rc = target.keyToRc[key]
                if (rc != null) {
                    val callback = target.entries[rc]?.callback
                    if (callback == null) {
                        // no callback registered: keep the result for later
                        target.pendingResults.remove(rc)
                        target.unclaimed[rc] = value
                    } else if (target.launched.remove(rc)) {
                        callback.onResult(value)
                    }
                }
            }
            2 -> {
                val target = (target as ResultRegistry)
                val exception = (extra as IntentSender.SendIntentException)
                val rc = argument
                // The failure is reported as a cancelled result whose Intent carries the
                // exception, sent through the registry's dispatch.
                val resultCode = Activity.RESULT_CANCELED
                val data = Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception)
                target.dispatch(rc, resultCode, data)
            }
            3 -> {
                ((target as ResultDispatcher)).receiver.deliver(argument, extra as Serializable)
            }
            4 -> {
                (((target as CaptureHolder).callback)
                    as android.hardware.camera2.CameraCaptureSession.CaptureCallback)
                    .onCaptureSequenceAborted(
                        extra as CameraCaptureSession,
                        argument
                    )
            }
            else -> {
                ((target as DeviceErrorHolder)).callback
                    .onError(
                        extra as CameraDevice,
                        argument
                    )
            }
        }
    }
}
