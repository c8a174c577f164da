package app.chat.ui

import androidx.compose.animation.b_2
import com.dranevio.messenger.network.BlockedUser
import com.dranevio.messenger.network.FriendUser
import com.dranevio.messenger.network.PostComment
import com.dranevio.messenger.network.SearchResult
import kotlin.jvm.internal.Lambda
import app.media.MediaCacheProvider
import app.media.EasingCurves
import strings.withPrefix
import transitions.TransitionFactory
import transitions.EnterTransition
import transitions.EnterState
import transitions.ExitTransition
import transitions.ContentTransitionScope
import specs.AnimationSpecs
import specs.AnimationSpec
import app.ui.OffsetContent

// Each instance plays one fixed role, chosen by kind
class ListItemSelector(arity: Int, private val kind: Int) : Lambda<Any?>(arity), Function1<Any?, Any?> {

    /**
     * One shared body for many small lambdas; the companion fixes each kind, and any kind beyond
     * 29 returns Unit just like 29.
     */
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> (value as BlockedUser).id
        1 -> "blocked-user"
        // The noop kinds still cast their argument, so a value of the wrong type throws
        // ClassCastException and is not ignored.
        2 -> { (value as Number).toInt(); Unit }
        3 -> { (value as Number).toLong(); Unit }
        4 -> { (value as Number).toLong(); Unit }
        5 -> {
            TransitionFactory.combine(
                b_2.e(MediaCacheProvider.createFastTween(), 2)
                    .plus(b_2.g(MediaCacheProvider.createSpringSpec(3, 0.0f), 0.82f, 4)),
                b_2.f(MediaCacheProvider.createSlowTween(), 2)
                    .plus(b_2.h(MediaCacheProvider.createSlowTween(), 0.82f, 4))
            )
        }
        6 -> { (value as Number).toLong(); Unit }
        // Offset of one third of the given size: 300 gives 100, and integer division turns 10 into
        // 3.
        7 -> (value as Number).toInt() / 3
        8 -> (value as Number).toInt() / 3
        // Picks the enter and exit pair from the Boolean state. When it is true the content slides
        // in using fadeSlideInOffset and the exit is only a fade; when it is false the enter is
        // only a fade and the content slides out using fadeSlideOutOffset.
        9 -> {
            val scope = value as ContentTransitionScope
            val transition = if (scope.state() as Boolean) {
                val spec: AnimationSpec = AnimationSpecs.tween(220, 0, EasingCurves.easeOutStrong, 2)
                TransitionFactory.combine(
                    b_2.m(fadeSlideInOffset, spec)
                        .plus(b_2.e(AnimationSpecs.tween(200, 0, EasingCurves.easeOut, 2), 2)),
                    b_2.f(AnimationSpecs.tween(160, 0, EasingCurves.easeIn, 2), 2)
                )
            } else {
                val enter: EnterState = b_2.e(AnimationSpecs.tween(200, 0, EasingCurves.easeOut, 2), 2)
                val spec: AnimationSpec = AnimationSpecs.tween(220, 0, EasingCurves.easeInStrong, 2)
                TransitionFactory.combine(
                    enter,
                    b_2.p(fadeSlideOutOffset, spec)
                        .plus(b_2.f(AnimationSpecs.tween(160, 0, EasingCurves.easeIn, 2), 2))
                )
            }
            // The size transform is attached after combining, and the same way in both branches.
            transition.sizeTransform = TransitionFactory.createSizeTransform(2)
            transition
        }
        10 -> Unit
        11 -> { (value as Boolean); Unit }
        12 -> {
            val comment = value as PostComment
            withPrefix(comment.id, "comment-")
        }
        13 -> "comment"
        14 -> (value as Number).toInt() / 3
        15 -> (value as Number).toInt() / 3
        // This is kind 9 with the default offsets and b_2 specs passed as null, and with no size
        // transform set.
        16 -> {
            val scope = value as ContentTransitionScope
            if (scope.state() as Boolean) {
                val spec: AnimationSpec = AnimationSpecs.tween(220, 0, EasingCurves.easeOutStrong, 2)
                TransitionFactory.combine(
                    b_2.m(defaultFadeSlideInOffset, spec)
                        .plus(b_2.e(null, 3)),
                    b_2.f(null, 3)
                )
            } else {
                val enter: EnterState = b_2.e(null, 3)
                val spec: AnimationSpec = AnimationSpecs.tween(220, 0, EasingCurves.easeInStrong, 2)
                TransitionFactory.combine(
                    enter,
                    b_2.p(defaultFadeSlideOutOffset, spec)
                        .plus(b_2.f(null, 3))
                )
            }
        }
        17 -> { (value as Number).toLong(); Unit }
        18 -> { (value as Number).toLong(); Unit }
        // Unlike 9 and 16, the offsets come from OffsetContent tied to this scope, and they do not
        // depend on its state.
        19 -> {
            val scope = value as ContentTransitionScope
            val enter: EnterTransition = b_2.e(AnimationSpecs.tween(200, 0, EasingCurves.easeOut, 2), 2)
            val spec: AnimationSpec = AnimationSpecs.tween(220, 0, EasingCurves.easeOutStrong, 2)
            val enterState: EnterState = enter.plus(b_2.m(OffsetContent(scope, 2), spec))
            val exit: ExitTransition = b_2.f(AnimationSpecs.tween(160, 0, EasingCurves.easeIn, 2), 2)
            val spec1: AnimationSpec = AnimationSpecs.tween(220, 0, EasingCurves.easeInStrong, 2)
            val transition = TransitionFactory.combine(enterState, exit.plus(b_2.p(OffsetContent(scope, 3), spec1)))
            transition.sizeTransform = TransitionFactory.createSizeTransform(2)
            transition
        }
        // Every list key carries a prefix such as "friend-", "out-", "req-" or "search-", so ids
        // shared across sections stay distinct keys.
        20 -> {
            val user = value as FriendUser
            withPrefix(user.id, "friend-")
        }
        21 -> "friend"
        22 -> {
            val result = value as SearchResult
            withPrefix(result.id, "search-")
        }
        23 -> "contact_search_result"
        24 -> {
            val user = value as FriendUser
            // Shown name falls back from display_name to username, then to "?" when both are null.
            user.display_name ?: user.username ?: "?"
        }
        25 -> {
            val user = value as FriendUser
            withPrefix(user.id, "out-")
        }
        26 -> "outgoing_request"
        27 -> {
            val user = value as FriendUser
            withPrefix(user.id, "req-")
        }
        28 -> "incoming_request"
        29 -> Unit
        else -> Unit
    }

    /**
     * Shared single instances, one per kind. The number given to each one selects its branch in
     * invoke, so the order of the kinds must not change.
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
