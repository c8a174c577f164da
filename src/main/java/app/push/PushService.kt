package app.push

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.notify.PreferencesHolder
import app.notify.PushTokenStore
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.network.DranevioServer
import com.dranevio.messenger.network.TokenManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import compat.ChannelFactory
import kotlin.math.absoluteValue

/**
 * The class the push host (Firebase Cloud Messaging) calls: a new device token is registered with
 * the server; a data message about a new message, comment or friend request becomes a notification,
 * unless the notification settings turn all notifications or its kind off, or it is a message of the chat open on screen.
 */
class PushService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        TokenManager(this).token?.let { PushTokenStore.registerPushToken(it, token) }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val type = data["type"]
        val setting = when (type) {
            "message" -> "messages_enabled"
            "comment" -> "comments_enabled"
            "friend_request" -> "friends_enabled"
            else -> return
        }
        val prefs = PreferencesHolder(this).prefs
        // The top-bar switch and each kind's row are stored apart: both have to be on.
        if (!prefs.getBoolean("all_enabled", true) || !prefs.getBoolean(setting, true)) return
        val chatId = data[MainActivity.EXTRA_CHAT_ID]?.toIntOrNull() ?: 0
        if (type == "message" && chatId == PushTokenStore.openChatId) return

        val sender = data["sender_name"].orEmpty()
        // Runs on the host's worker thread, where the avatar may be downloaded.
        val avatar = PushTokenStore.avatarCache.getOrPut(data["sender_id"].orEmpty()) {
            data["sender_avatar"]?.let { PushTokenStore.downloadBitmap(DranevioServer.resolveMediaUrl(it)) }
                ?.let(PushTokenStore::circleCrop) ?: PushTokenStore.createInitialAvatar(sender)
        }
        // The extras MainActivity.handleIntent reads: the chat (or the post, or Contacts) to open.
        val intent = Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        for (key in listOf(MainActivity.EXTRA_CHAT_ID, MainActivity.EXTRA_MESSAGE_ID, MainActivity.EXTRA_POST_ID)) {
            data[key]?.toIntOrNull()?.let { intent.putExtra(key, it) }
        }
        for (key in listOf(MainActivity.EXTRA_CHAT_TITLE, MainActivity.EXTRA_AVATAR_URL)) data[key]?.let { intent.putExtra(key, it) }
        for (key in listOf(MainActivity.EXTRA_IS_GROUP, MainActivity.EXTRA_IS_CHANNEL)) data[key]?.let { intent.putExtra(key, it.toBoolean()) }
        if (type == "friend_request") intent.putExtra(MainActivity.EXTRA_OPEN_CONTACTS, true)

        // One notification a chat, under the id PushTokenStore.cancelNotification cancels; the
        // newest comment and friend request each under their own tag.
        val tag = if (type == "message") null else type
        val id = if (type == "message") chatId.hashCode().absoluteValue else PushTokenStore.NOTIFICATION_ID
        val notification = NotificationCompat.Builder(this, ChannelFactory.MESSAGE_CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setLargeIcon(avatar)
            .setContentTitle(sender)
            .setContentText(data["body"])
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(this, "$tag:$id".hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        NotificationManagerCompat.from(this).notify(tag, id, notification)
    }
}
