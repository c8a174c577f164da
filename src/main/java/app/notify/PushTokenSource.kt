package app.notify

import android.content.Context

/**
 * Where the device's push token comes from. Unset, PushTokenStore asks Firebase Messaging; a
 * stand-in push service (tests) sets its own.
 */
fun interface PushTokenSource {
    /** Fetches the token and hands it to [onToken]; a failure calls nothing. */
    fun fetch(context: Context, onToken: (String) -> Unit)
}
