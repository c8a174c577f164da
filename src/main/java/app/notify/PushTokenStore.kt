/*
 * Groups the app's push and notification helpers: token fetching and server registration, channel
 * setup, cancelling a peer's notification, and 128-pixel avatar bitmaps. fetchFcmToken creates the
 * channels first. It then takes a token from tokenSource when one is set, or from Firebase
 * Messaging otherwise, and passes it to registerPushToken, which posts it on the shared IO scope.
 * cancelNotification also drops that peer's entry from avatarCache.
 */
package app.notify

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.createBitmap
import app.navigation.AppLogger
import com.dranevio.messenger.network.PushTokenRequest
import com.dranevio.messenger.network.RetrofitClient
import com.google.firebase.messaging.FirebaseMessaging
import compat.ChannelFactory
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.absoluteValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object PushTokenStore {
    const val NOTIFICATION_ID = 1266283874

    /**
     * Shared coroutine scope on the IO dispatcher; the SupervisorJob keeps one failed launch from
     * cancelling the others.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val avatarCache = ConcurrentHashMap<String, Bitmap>()

    /** The push service's token source; null means Firebase Messaging. */
    @Volatile
    var tokenSource: PushTokenSource? = null


    /** The chat open on screen (0 for none); the push service leaves its messages unshown. */
    @Volatile @JvmField var openChatId = 0
    /**
     * The context argument is unused; only the id is stored.
     */
    @JvmStatic fun trackChat(context: Context, chatId: Int) { openChatId = chatId }

    fun cancelNotification(context: Context, peerId: Int) {
        val app = context.applicationContext
        // An Int's hashCode is the value itself, so peer -5 maps to notification id 5; the avatar
        // is removed under the peer id as text.
        NotificationManagerCompat.from(app).cancel(peerId.hashCode().absoluteValue)
        avatarCache.remove("$peerId")
    }

    fun fetchFcmToken(context: Context, authToken: String) {
        val app = context.applicationContext
        createNotificationChannels2(app)
        // A set source takes precedence and Firebase is not consulted; the token it delivers goes
        // to registerPushToken.
        tokenSource?.let { source ->
            source.fetch(app) { token -> registerPushToken(authToken, token) }
            return
        }
        try {
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { token ->
                    registerPushToken(authToken, token)
                }
                .addOnFailureListener { }
        } catch (t: Throwable) {}
    }

    /**
     * Crops the centered square of side min(width, height) and scales it into a 128x128 circle; a
     * 200x100 source gives size 100, x 50, y 0.
     */
    fun circleCrop(src: Bitmap): Bitmap {
        val s = 128
        val size = minOf(src.width, src.height).coerceAtLeast(1)
        val x = (src.width - size) / 2
        val y = (src.height - size) / 2
        val result = createBitmap(s, s)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val srcRect = Rect(x, y, x + size, y + size)
        val dstRect = RectF(0f, 0f, s.toFloat(), s.toFloat())
        // The oval must be drawn first: SRC_IN then keeps the bitmap's pixels only where the oval
        // is opaque, leaving the corners transparent.
        canvas.drawOval(dstRect, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(src, srcRect, dstRect, paint)
        paint.xfermode = null
        return result
    }

    fun downloadBitmap(url: String): Bitmap? {
        return try {
            val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 3000
                readTimeout = 3000
            }
            val bytes = conn.inputStream.use { it.readBytes() }
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // The bounds-only pass fills outWidth and outHeight without allocating pixels; for
            // non-image data they are -1 and sample stays 1.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
            val max = 256
            var sample = 1
            val srcW = opts.outWidth
            val srcH = opts.outHeight
            // Doubles the power-of-two sample until the larger side fits 256: a 1000x600 image
            // needs 4, giving 250x150.
            while (maxOf(srcW / sample, srcH / sample) > max) sample *= 2
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = sample })
        } catch (e: Throwable) { null }
    }

    fun createInitialAvatar(name: String): Bitmap {
        val size = 128
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(51, 144, 236)
        }
        canvas.drawOval(RectF(0f, 0f, size.toFloat(), size.toFloat()), paint)
        // First non-blank character, uppercased; a blank name falls back to the letter D.
        val letter = name.trim().firstOrNull()?.uppercaseChar()?.toString() ?: "D"
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textAlign = Paint.Align.CENTER
            textSize = 58f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        // Ascent is negative, so subtracting half of descent plus ascent centers the glyph box
        // vertically in the bitmap.
        val y = size / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(letter, size / 2f, y, textPaint)
        return bmp
    }

    fun createNotificationChannels2(context: Context) {
        // Notification channels exist only from Android O, so older versions need no setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        ChannelFactory.prepare()
        val msgChannel = ChannelFactory.createMessageChannel()
        ChannelFactory.configureMessageChannel(msgChannel)
        ChannelFactory.completeMessageChannel(msgChannel)
        ChannelFactory.prepare()
        val callChannel = ChannelFactory.createCallChannel()
        ChannelFactory.configureCallChannel(callChannel)
        context.getSystemService(NotificationManager::class.java)
            ?.createNotificationChannels(listOf(msgChannel, callChannel))
    }

    fun registerPushToken(authToken: String, pushToken: String) {
        // Blank tokens are ignored; otherwise the request runs asynchronously and this call
        // returns at once.
        if (pushToken.isBlank()) return
        scope.launch {
            try {
                val api = RetrofitClient.instance
                val resp = api.registerPushToken("Bearer $authToken", PushTokenRequest(token = pushToken))
                // A non-2xx response is only logged with its code; exceptions are caught inside
                // the coroutine, so none reach the scope.
                if (resp.isSuccessful) {
                    AppLogger.debug("ChatPush", "Token registered")
                } else {
                    AppLogger.error("ChatPush", "Token registration failed: HTTP ${resp.code()}", null)
                }
            } catch (t: Throwable) {
                AppLogger.error("ChatPush", "Token registration error", t)
            }
        }
    }
}
