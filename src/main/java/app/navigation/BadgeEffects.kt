package app.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.compositionLocalOf
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.network.BadgeCounts
import com.dranevio.messenger.network.DranevioEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/** The bottom bar's badge counts (friend requests, unread chats), provided at the app root. */
val LocalBadgeCounts = compositionLocalOf { BadgeCounts() }

/**
 * Loads the badges once, then refreshes them whenever a socket event can change them (a new
 * message, a read, a friend change, a new chat, a reconnect). Refreshes go through
 * restartBadgeRefresh with a short delay, so a burst of events makes one request.
 */
class LoadBadgesEffect(
    private val activity: MainActivity,
    private val badges: MutableState<BadgeCounts>,
    private val badgeJob: MutableState<Job?>,
    private val scope: CoroutineScope,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(effectScope: CoroutineScope) {
        // First load runs with no delay, so the badges show at once.
        SettingsContent.restartBadgeRefresh(badgeJob, scope, activity, badges, 0L)
        // Events of other kinds are ignored, since only these can change the counts.
        activity.controller.events.collect { event ->
            when (event) {
                is DranevioEvent.NewMessage,
                is DranevioEvent.MessagesRead,
                is DranevioEvent.FriendsChanged,
                is DranevioEvent.NewChatCreated,
                is DranevioEvent.ConnectionEstablished ->
                    SettingsContent.restartBadgeRefresh(badgeJob, scope, activity, badges, REFRESH_DELAY_MS)
                else -> {}
            }
        }
    }

    companion object {
        /**
         * A burst of events closer together than 400 ms ends in a single fetch.
         */
        const val REFRESH_DELAY_MS = 400L
    }
}

/** Waits [delayMillis], then fetches the badge counts into [badges]. */
class DelayedBadgeFetch(
    private val delayMillis: Long,
    private val activity: MainActivity,
    private val badges: MutableState<BadgeCounts>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A delay of 0 or below fetches at once.
        if (delayMillis > 0) delay(delayMillis)
        SettingsContent.fetchBadges(activity, badges)
    }
}
