/*
 * One function class serves many list-key, content-type and animation callbacks, and the integer
 * kind fixed at construction chooses the branch. The companion holds one shared instance for each
 * kind from 0 to 15. Each branch casts its argument to the type it expects, so any other type
 * throws ClassCastException.
 */
package app.chat.ui

import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.ui.graphics.Color
import app.media.EasingCurves
import app.ui.OffsetContent
import app.ui.WallpaperOption
import com.dranevio.messenger.network.FriendUser
import com.dranevio.messenger.network.Post
import com.dranevio.messenger.network.SearchResult

class KeySelector(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(param: Any?): Any? {
        // A kind outside 0 to 14 falls to the else branch and so behaves like kind 14.
        when (kind) {
            0 -> {
                val friend = param as FriendUser
                return "friend-${friend.id}"
            }
            // The chat or user tag keeps a chat and a user with the same id apart: id 7 gives
            // "search-chat-7" or "search-user-7".
            1 -> {
                val result = param as SearchResult
                return "search-" + (if (result.is_chat) "chat" else "user") + "-" + result.id
            }
            // These kinds only check that the argument is a Number and always return Unit.
            2, 3, 4 -> {
                (param as Number).toLong()
                return Unit
            }
            // Fades in over 200 ms while sliding in over 220 ms, and fades out over 160 ms while
            // sliding out over 220 ms; togetherWith pairs the two, and SizeTransform with clip off
            // lets content draw outside the bounds while the size animates.
            5 -> {
                val scope = param as AnimatedContentTransitionScope<*>
                val spec = fadeIn(tween(200, easing = EasingCurves.easeOut)) +
                    slideInHorizontally(
                        initialOffsetX = OffsetContent(scope, 4),
                        animationSpec = tween(220, easing = EasingCurves.easeOutStrong)
                    )
                val spec2 = fadeOut(tween(160, easing = EasingCurves.easeIn)) +
                    slideOutHorizontally(
                        targetOffsetX = OffsetContent(scope, 5),
                        animationSpec = tween(220, easing = EasingCurves.easeInStrong)
                    )
                val combined = spec togetherWith spec2
                return with(scope) { combined using SizeTransform(clip = false) }
            }
            6 -> {
                val post = param as Post
                return "post-${post.id}"
            }
            7 -> {
                param as Post
                return "post"
            }
            8 -> {
                // Color.value is the packed unsigned bit pattern, and toLong keeps the same 64
                // bits, so distinct colours give distinct keys even when the result is negative;
                // kind 10 repeats this.
                val color = param as Color
                return color.value.toLong()
            }
            // Returns the same string for every colour, so all such items share one value.
            9 -> {
                param as Color
                return "accent-color"
            }
            10 -> {
                val color = param as Color
                return color.value.toLong()
            }
            11 -> {
                param as Color
                return "background-color"
            }
            12 -> {
                val option = param as WallpaperOption
                return option.id
            }
            13 -> {
                param as WallpaperOption
                return "wallpaper"
            }
            14 -> {
                param as Post
                return Unit
            }
            else -> {
                param as Post
                return Unit
            }
        }
    }

    companion object {
        val friendKey = KeySelector(0)
        val searchKey = KeySelector(1)
        val longCallbackA = KeySelector(2)
        val longCallbackB = KeySelector(3)
        val longCallbackC = KeySelector(4)
        val contentTransform = KeySelector(5)
        val postKey = KeySelector(6)
        val postContentType = KeySelector(7)
        val colorValueKey = KeySelector(8)
        val accentColorType = KeySelector(9)
        val backgroundColorValueKey = KeySelector(10)
        val backgroundColorType = KeySelector(11)
        val wallpaperKey = KeySelector(12)
        val wallpaperType = KeySelector(13)
        val postIgnoreA = KeySelector(14)
        val postIgnoreB = KeySelector(15)
    }
}
