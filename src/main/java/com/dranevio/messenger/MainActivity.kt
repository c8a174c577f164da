package com.dranevio.messenger

import android.app.PictureInPictureParams
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Rational
import androidx.activity.compose.setContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import kotlin.math.roundToInt
import app.navigation.InjectableActivity
import app.navigation.PendingChat
import app.navigation.SettingsContent
import com.dranevio.messenger.network.InAppUpdateManager
import com.dranevio.messenger.network.DranevioController
import com.dranevio.messenger.network.RealtimeSyncCoordinator
import com.dranevio.messenger.network.TokenManager

/**
 * The app's single activity. Its singletons are injected by ActivityInitCallback when the
 * context becomes available; launch and new intents (notification taps, profile links) are
 * turned into the request states the composition root reacts to.
 */
class MainActivity : InjectableActivity() {
    /**
     * Assigned after construction; reading any accessor below before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tokenManager: TokenManager
    lateinit var dranevioController: DranevioController
    lateinit var realtimeSyncCoordinator: RealtimeSyncCoordinator

    /** The session: the token manager, read for its current token. */
    fun session(): TokenManager = tokenManager

    /**
     * These accessors all return the same controller instance.
     */
    val controller: DranevioController get() = dranevioController
    val socketManager: DranevioController get() = dranevioController
    fun realtimeConnection(): DranevioController = dranevioController
    fun getSyncCoordinator(): RealtimeSyncCoordinator = realtimeSyncCoordinator

    /** True when the session has ended and the app must return to login; reset after navigating. */
    @JvmField val logoutRequested: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Alias, not a copy: writing through it changes logoutRequested. The request aliases below
     * work the same way.
     */
    val loginState: MutableState<Boolean> get() = logoutRequested

    /** Username from a profile link whose one-to-one chat should be opened. */
    @JvmField val openDirectChatState: MutableState<String?> = mutableStateOf(null)
    val directChatRequest: MutableState<String?> get() = openDirectChatState

    /** Post id whose comments a notification asked to open. */
    @JvmField val loadCommentsState: MutableState<Int?> = mutableStateOf(null)
    val commentsRequest: MutableState<Int?> get() = loadCommentsState

    /** Chat a notification asked to open. */
    @JvmField val openChatState: MutableState<PendingChat?> = mutableStateOf(null)
    val pendingChat: MutableState<PendingChat?> get() = openChatState

    /** Set by a friend-request notification: open Contacts. */
    @JvmField val navigateContactsState: MutableState<Boolean> = mutableStateOf(false)
    val contactsRequest: MutableState<Boolean> get() = navigateContactsState

    /** Run when the user leaves the app (enters picture-in-picture for a playing video). */
    @JvmField var activeHandle: (() -> Any?)? = null
    var activityCallback: (() -> Any?)?
        get() = activeHandle
        set(value) { activeHandle = value }

    /** Whether the video player is in fullscreen. */
    val videoFullscreen: MutableState<Boolean> = mutableStateOf(false)

    /** Size of the playing video, for picture-in-picture; null when no video plays. */
    var videoAspectRatio: Rational? = null
        /**
         * Only updateVideoAspectRatio writes this.
         */
        private set

    /** The app store's in-app update, created with the activity. */
    var inAppUpdateManager: InAppUpdateManager? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inAppUpdateManager = InAppUpdateManager.create(this)
        // Only a fresh start handles the launch intent; after a recreation the same request would
        // otherwise be raised again.
        if (savedInstanceState == null) handleIntent(intent)
        // The whole UI: settings and theme, layers, the navigation graph and the bottom bar.
        val root = SettingsContent(this)
        setContent { root(currentComposer, 0) }
    }

    override fun onResume() {
        super.onResume()
        inAppUpdateManager?.onResume()
    }

    override fun onDestroy() {
        inAppUpdateManager?.unregister()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent() returning the newest intent rather than the launch one.
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Fires only when the user chooses to leave, such as pressing Home, not for interruptions
        // like an incoming call.
        activeHandle?.invoke()
    }

    /** Stores the video size for picture-in-picture; (0, 0) clears it. */
    fun updateVideoAspectRatio(width: Int, height: Int) {
        // A zero or negative side clears the ratio, so no zero-denominator Rational is built.
        if (width <= 0 || height <= 0) {
            videoAspectRatio = null
            return
        }
        val ratio = Rational(width, height)
        videoAspectRatio = ratio
        // setPictureInPictureParams exists from API 26; it is skipped while the activity is
        // finishing.
        if (Build.VERSION.SDK_INT >= 26 && !isFinishing) {
            // The platform rejects too extreme ratios, so the ratio is clamped: 1080x1920 gives
            // 0.5625 and is kept, while 400x2000 gives 0.2 and becomes 0.4185.
            val clamped = ratio.toFloat().coerceIn(0.4185f, 2.39f)
            try {
                // Rebuilt in thousandths: 1920x1080 gives 1.7778, which is sent as 1778/1000.
                setPictureInPictureParams(
                    PictureInPictureParams.Builder().setAspectRatio(Rational((clamped * 1000f).roundToInt(), 1000)).build()
                )
            } catch (e: IllegalStateException) {
                // Picture-in-picture is not supported on this device.
            }
        }
    }

    /** Turns a notification tap or profile link into the matching request state. */
    fun handleIntent(intent: Intent?) {
        if (intent == null) return
        // -1 when absent; only positive ids count, so 0 or a missing extra falls through.
        val chatId = intent.getIntExtra(EXTRA_CHAT_ID, -1)
        // The checks run in priority order (chat, post, contacts, link), and each returns, so one
        // intent sets at most one request.
        if (chatId > 0) {
            val messageId = intent.getIntExtra(EXTRA_MESSAGE_ID, -1)
            openChatState.value = PendingChat(
                chatId = chatId,
                title = intent.getStringExtra(EXTRA_CHAT_TITLE) ?: "",
                avatarUrl = intent.getStringExtra(EXTRA_AVATAR_URL),
                isChannel = intent.getBooleanExtra(EXTRA_IS_CHANNEL, false),
                isGroup = intent.getBooleanExtra(EXTRA_IS_GROUP, false),
                messageId = if (messageId > 0) messageId else null,
            )
            return
        }
        val postId = intent.getIntExtra(EXTRA_POST_ID, -1)
        if (postId > 0) {
            loadCommentsState.value = postId
            return
        }
        if (intent.getBooleanExtra(EXTRA_OPEN_CONTACTS, false)) {
            navigateContactsState.value = true
            return
        }
        val data = intent.data
        if (intent.action == Intent.ACTION_VIEW && data != null) {
            // A link ending in "/@name" yields "name"; a blank result opens nothing.
            val username = data.lastPathSegment?.removePrefix("@")
            if (!username.isNullOrBlank()) openDirectChatState.value = username
        }
    }

    /**
     * Extra keys that notification intents must use for handleIntent to find them.
     */
    companion object {
        const val EXTRA_CHAT_ID = "chat_id"
        const val EXTRA_CHAT_TITLE = "chat_title"
        const val EXTRA_AVATAR_URL = "avatar_url"
        const val EXTRA_IS_CHANNEL = "is_channel"
        const val EXTRA_IS_GROUP = "is_group"
        const val EXTRA_MESSAGE_ID = "message_id"
        const val EXTRA_POST_ID = "post_id"
        const val EXTRA_OPEN_CONTACTS = "open_contacts"
    }
}
