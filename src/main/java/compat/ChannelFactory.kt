package compat

import android.app.NotificationChannel
import android.app.NotificationManager
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * The app's notification channels: "messages" (chat messages, comments, friend requests) and
 * "calls". Built in steps (create, configure, complete) as PushTokenStore calls them.
 */
@RequiresApi(Build.VERSION_CODES.O)
object ChannelFactory {
    /**
     * The system keys channels by these IDs. A changed ID makes a new channel, and the user's
     * settings stay on the old one.
     */
    const val MESSAGE_CHANNEL_ID = "messages"
    const val CALL_CHANNEL_ID = "calls"

    /** Nothing to set up before a channel is built (kept as the call sites' first step). */
    fun prepare() {}

    /**
     * IMPORTANCE_HIGH lets new messages appear as heads-up notifications.
     */
    fun createMessageChannel(): NotificationChannel =
        NotificationChannel(MESSAGE_CHANNEL_ID, "Сообщения", NotificationManager.IMPORTANCE_HIGH)

    fun configureMessageChannel(channel: NotificationChannel) {
        channel.description = "Новые сообщения, комментарии и заявки в друзья"
        channel.enableVibration(true)
        channel.setShowBadge(true)
    }

    /**
     * Once a channel is registered, the app can no longer change its sound or importance. This
     * step must therefore run before createNotificationChannel.
     */
    fun completeMessageChannel(channel: NotificationChannel) {
        channel.setSound(
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT).build(),
        )
    }

    fun createCallChannel(): NotificationChannel =
        NotificationChannel(CALL_CHANNEL_ID, "Звонки", NotificationManager.IMPORTANCE_HIGH)

    fun configureCallChannel(channel: NotificationChannel) {
        channel.description = "Входящие звонки"
        channel.enableVibration(true)
    }
}
