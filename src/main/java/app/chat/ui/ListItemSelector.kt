/*
 * Packs many small one-argument callbacks into one Function1 class that switches on kind. The
 * roles cover stable keys and constant content types for blocked-user, comment, friend,
 * search-result and request rows, a friend display name, horizontal slide offsets, several
 * AnimatedContent transition builders, and handlers that ignore their argument. The companion
 * holds one shared instance per kind. The transition kinds 9 and 16 read the companion's offset
 * instances when invoked. Every arm casts its argument without a check, so a value of the wrong
 * type throws ClassCastException.
 */
package app.chat.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.ui.unit.IntOffset
import com.dranevio.messenger.network.BlockedUser
import com.dranevio.messenger.network.FriendUser
import com.dranevio.messenger.network.PostComment
import com.dranevio.messenger.network.SearchResult
import kotlin.jvm.internal.Lambda
import app.media.MediaCacheProvider
import app.media.EasingCurves
import app.ui.OffsetContent

// Each instance plays one fixed role, chosen by kind
class ListItemSelector(arity: Int, private val kind: Int) : Lambda<Any?>(arity), Function1<Any?, Any?> {

    /**
     * Dispatch depends on kind alone, fixed at construction. Kinds with no arm of their own fall
     * to else and return Unit.
     */
    override fun invoke(value: Any?): Any? = when (kind) {
        // Returns the raw id with no prefix, unlike the other key kinds below. Kind 1 supplies the
        // matching constant content type.
        0 -> (value as BlockedUser).id
        1 -> "blocked-user"
        // Casts the number, discards it and returns Unit. It still throws if the value is not a
        // Number.
        2 -> { (value as Number).toInt(); Unit }
        3 -> { (value as Number).toLong(); Unit }
        4 -> { (value as Number).toLong(); Unit }
        5 -> {
            // Fades and scales in from 82 percent size with a spring, and fades and scales out to
            // 82 percent with a slow tween. All specs come from MediaCacheProvider.
            ContentTransform(
                fadeIn(MediaCacheProvider.createFastTween())
                    .plus(scaleIn(MediaCacheProvider.createSpringSpec(3, 0.0f), 0.82f)),
                fadeOut(MediaCacheProvider.createSlowTween())
                    .plus(scaleOut(MediaCacheProvider.createSlowTween(), 0.82f))
            )
        }
        6 -> { (value as Number).toLong(); Unit }
        // The offset is a third of the full width, truncated toward zero: 300 px gives 100 and 301
        // px also gives 100. A positive result places the content to the right.
        7 -> (value as Number).toInt() / 3
        8 -> (value as Number).toInt() / 3
        9 -> {
            val scope = value as AnimatedContentTransitionScope<*>
            // targetState must be a Boolean. When it is true, the new content slides in from the
            // right over 220 ms and fades in over 200 ms, while the old content only fades out
            // over 160 ms. When it is false, the new content only fades in, and the old content
            // slides out to the right while it fades.
            val transition = if (scope.targetState as Boolean) {
                val spec: FiniteAnimationSpec<IntOffset> = tween(220, 0, EasingCurves.easeOutStrong)
                ContentTransform(
                    slideInHorizontally(spec, fadeSlideInOffset as (Int) -> Int)
                        .plus(fadeIn(tween(200, 0, EasingCurves.easeOut))),
                    fadeOut(tween(160, 0, EasingCurves.easeIn))
                )
            } else {
                val enter: EnterTransition = fadeIn(tween(200, 0, EasingCurves.easeOut))
                val spec: FiniteAnimationSpec<IntOffset> = tween(220, 0, EasingCurves.easeInStrong)
                ContentTransform(
                    enter,
                    slideOutHorizontally(spec, fadeSlideOutOffset as (Int) -> Int)
                        .plus(fadeOut(tween(160, 0, EasingCurves.easeIn)))
                )
            }
            // using is a member of the scope, so it is called inside with. It attaches a
            // SizeTransform to this same transform, which is then returned.
            with(scope) { transition.using(SizeTransform()) }
            transition
        }
        10 -> Unit
        11 -> { (value as Boolean); Unit }
        12 -> {
            // Key for a comment row: id 42 gives comment-42. Kind 13 is its constant content type.
            val comment = value as PostComment
            "comment-" + comment.id
        }
        13 -> "comment"
        14 -> (value as Number).toInt() / 3
        15 -> (value as Number).toInt() / 3
        // This is kind 9 with the default offsets and default fade specs, and with no size
        // transform set.
        16 -> {
            val scope = value as AnimatedContentTransitionScope<*>
            if (scope.targetState as Boolean) {
                val spec: FiniteAnimationSpec<IntOffset> = tween(220, 0, EasingCurves.easeOutStrong)
                ContentTransform(
                    slideInHorizontally(spec, defaultFadeSlideInOffset as (Int) -> Int)
                        .plus(fadeIn()),
                    fadeOut()
                )
            } else {
                val enter: EnterTransition = fadeIn()
                val spec: FiniteAnimationSpec<IntOffset> = tween(220, 0, EasingCurves.easeInStrong)
                ContentTransform(
                    enter,
                    slideOutHorizontally(spec, defaultFadeSlideOutOffset as (Int) -> Int)
                        .plus(fadeOut())
                )
            }
        }
        17 -> { (value as Number).toLong(); Unit }
        18 -> { (value as Number).toLong(); Unit }
        19 -> {
            val scope = value as AnimatedContentTransitionScope<*>
            val enter: EnterTransition = fadeIn(tween(200, 0, EasingCurves.easeOut))
            val spec: FiniteAnimationSpec<IntOffset> = tween(220, 0, EasingCurves.easeOutStrong)
            // This arm does not branch on targetState. Enter always fades and slides, and exit
            // always fades and slides. OffsetContent builds both offset functions from the scope,
            // with selectors 2 and 3.
            val enterState: EnterTransition = enter.plus(slideInHorizontally(spec, OffsetContent(scope, 2)))
            val exit: ExitTransition = fadeOut(tween(160, 0, EasingCurves.easeIn))
            val spec1: FiniteAnimationSpec<IntOffset> = tween(220, 0, EasingCurves.easeInStrong)
            val transition = ContentTransform(enterState, exit.plus(slideOutHorizontally(spec1, OffsetContent(scope, 3))))
            with(scope) { transition.using(SizeTransform()) }
            transition
        }
        20 -> {
            // The prefix keeps keys of different row kinds apart: friend 5 becomes friend-5, while
            // search result 5 (kind 22) becomes search-5.
            val user = value as FriendUser
            "friend-" + user.id
        }
        21 -> "friend"
        22 -> {
            val result = value as SearchResult
            "search-" + result.id
        }
        23 -> "contact_search_result"
        24 -> {
            val user = value as FriendUser
            // Falls back from display_name to username and then to a question mark. For example, a
            // null display_name with username ann gives ann. An empty display_name is kept, since
            // only null falls through.
            user.display_name ?: user.username ?: "?"
        }
        25 -> {
            val user = value as FriendUser
            "out-" + user.id
        }
        26 -> "outgoing_request"
        27 -> {
            // Incoming requests use req- and outgoing ones (kind 25) use out-, so one user id
            // yields different keys in the two request kinds.
            val user = value as FriendUser
            "req-" + user.id
        }
        28 -> "incoming_request"
        29 -> Unit
        else -> Unit
    }

    /**
     * One shared instance per kind, all of arity one. Kinds 9 and 16 read the offset instances
     * here when they run.
     */
    companion object {
        val blockedUserKey = ListItemSelector(1, 0)
        val blockedUserType = ListItemSelector(1, 1)
        val noopIntHandler = ListItemSelector(1, 2)
        val noopLongHandler = ListItemSelector(1, 3)
        val noopLongHandlerTwo = ListItemSelector(1, 4)
        val contentTransitionA = ListItemSelector(1, 5)
        val noopLongHandlerThree = ListItemSelector(1, 6)
        val fadeSlideInOffset = ListItemSelector(1, 7)
        val fadeSlideOutOffset = ListItemSelector(1, 8)
        val contentTransitionB = ListItemSelector(1, 9)
        val noopStringHandler = ListItemSelector(1, 10)
        val noopBooleanHandler = ListItemSelector(1, 11)
        val commentKey = ListItemSelector(1, 12)
        val commentType = ListItemSelector(1, 13)
        val defaultFadeSlideInOffset = ListItemSelector(1, 14)
        val defaultFadeSlideOutOffset = ListItemSelector(1, 15)
        val contentTransitionC = ListItemSelector(1, 16)
        val noopLongHandlerFour = ListItemSelector(1, 17)
        val noopLongHandlerFive = ListItemSelector(1, 18)
        val contentTransitionD = ListItemSelector(1, 19)
        val friendKey = ListItemSelector(1, 20)
        val friendType = ListItemSelector(1, 21)
        val searchResultKey = ListItemSelector(1, 22)
        val searchResultType = ListItemSelector(1, 23)
        val friendDisplayName = ListItemSelector(1, 24)
        val outgoingRequestKey = ListItemSelector(1, 25)
        val outgoingRequestType = ListItemSelector(1, 26)
        val incomingRequestKey = ListItemSelector(1, 27)
        val incomingRequestType = ListItemSelector(1, 28)
        val defaultHandler = ListItemSelector(1, 29)
    }
}
