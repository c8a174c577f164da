/*
 * One class stands in for many small one-argument functions: each instance holds a fixed index,
 * and invoke dispatches on it, casting the untyped argument to whatever that branch expects. The
 * companion object creates one shared instance for each index from 0 to 29, so the same objects
 * can be passed wherever a one-argument function is expected: animation specs and offsets, a
 * camera view factory, canvas drawing, lazy-grid spans and keys, and no-op handlers. The
 * transition built at index 2 reuses the instances at 0 and 1 as its slide offsets.
 */
package app.chat.ui2

import android.content.Context
import androidx.camera.view.PreviewView
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import app.media.EasingCurves
import app.media.MediaCacheProvider
import app.ui.util.UiUtils
import com.dranevio.messenger.network.Chat
import kotlin.jvm.internal.Lambda

// Shared single-argument lambdas, selected by index.
class PreviewLambda(private val index: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * The casts of thirdOfIntEnter and thirdOfIntExit to (Int) -> Int are unchecked; they hold
     * because those instances return an Int when given a Number.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (index) {
        // Returns a third of the value, truncated toward zero: 300 gives 100, 10 gives 3 and -10
        // gives -3. An argument that is not a Number throws ClassCastException.
        0 -> (p1 as Number).toInt() / 3
        1 -> (p1 as Number).toInt() / 3
        // Ignores its argument and builds a new transform on each call. Entering content fades in
        // and slides in from a third of its width over 220 ms, while leaving content fades out and
        // slides by a third over 140 ms, so the outgoing side finishes first.
        2 -> {
            (fadeIn(tween(220, 0, EasingCurves.easeOutStrong)) +
                slideInHorizontally(tween(220, 0, EasingCurves.easeOutStrong), thirdOfIntEnter as (Int) -> Int)) togetherWith
                (fadeOut(tween(140, 0, EasingCurves.easeInStrong)) +
                    slideOutHorizontally(tween(140, 0, EasingCurves.easeInStrong), thirdOfIntExit as (Int) -> Int))
        }
        3 -> (p1 as Number).toInt() / 3
        4 -> (p1 as Number).toInt() / 3
        // FILL_CENTER scales the feed to cover the view and crops the overflow; COMPATIBLE mode
        // renders through a TextureView so the view can be transformed with other content.
        5 -> PreviewView(p1 as Context).apply {
            scaleType = PreviewView.ScaleType.FILL_CENTER
            implementationMode = PreviewView.ImplementationMode.COMPATIBLE
            UiUtils.requestHighRefreshRate(this)
        }
        // Returns Unit and discards whatever argument it gets; indices 18 to 27 behave the same.
        6 -> {}
        7 -> {
            // Smart-casts the argument so the rest of the branch can draw on it; an argument that
            // is not a DrawScope throws here.
            p1 as DrawScope
            val color = Color.White.copy(alpha = 0.42f)
            // Converts 1 dp to pixels with the scope's density, so the lines keep the same
            // physical thickness on every screen.
            val width = with(p1) { 1.dp.toPx() }
            // Draws a rule-of-thirds grid: vertical lines at 1/3 and 2/3 of the width, then
            // horizontal lines at 1/3 and 2/3 of the height. On a 300x600 canvas the lines sit at
            // x=100, x=200, y=200 and y=400.
            p1.drawLine(color, Offset(p1.size.width / 3f, 0f), Offset(p1.size.width / 3f, p1.size.height), width)
            p1.drawLine(color, Offset(p1.size.width * 2f / 3f, 0f), Offset(p1.size.width * 2f / 3f, p1.size.height), width)
            p1.drawLine(color, Offset(0f, p1.size.height / 3f), Offset(p1.size.width, p1.size.height / 3f), width)
            p1.drawLine(color, Offset(0f, p1.size.height * 2f / 3f), Offset(p1.size.width, p1.size.height * 2f / 3f), width)
        }
        // Makes the item span the whole row, whatever the grid's column count; indices 11 and 14
        // do the same.
        8 -> GridItemSpan((p1 as LazyGridItemSpanScope).maxLineSpan)
        9 -> (p1 as GalleryMediaItem).id
        10 -> if ((p1 as GalleryMediaItem).isVideo) "video" else "image"
        11 -> GridItemSpan((p1 as LazyGridItemSpanScope).maxLineSpan)
        // Returns the first component of any Pair without checking its type.
        12 -> (p1 as Pair<*, *>).first
        13 -> "?"
        14 -> GridItemSpan((p1 as LazyGridItemSpanScope).maxLineSpan)
        15 -> "emoji"
        16 -> (p1 as Chat).id
        17 -> "forward-chat"
        18 -> {}
        19 -> {}
        20 -> {}
        21 -> {}
        22 -> {}
        23 -> {}
        24 -> {}
        25 -> {}
        26 -> {}
        27 -> {}
        // Enter scales up from 72% with a spring and fades in on a fast tween; exit shrinks to 72%
        // and fades out on a slow tween. SizeTransform(clip = false) lets content draw outside the
        // container while the container's size animates.
        28 -> with(p1 as AnimatedContentTransitionScope<*>) {
            (scaleIn(animationSpec = MediaCacheProvider.createSpringSpec(3, 0.0f), initialScale = 0.72f) +
                fadeIn(MediaCacheProvider.createFastTween())) togetherWith (scaleOut(animationSpec = MediaCacheProvider.createSlowTween(), targetScale = 0.72f) +
                fadeOut(MediaCacheProvider.createSlowTween())) using SizeTransform(clip = false)
        }
        else -> (p1 as Number).toInt()
    }

    /**
     * Each index gets one shared instance, created when the companion initializes, so the
     * instances at 0 and 1 already exist whenever index 2 is invoked.
     */
    companion object {
        val thirdOfIntEnter = PreviewLambda(0)
        val thirdOfIntExit = PreviewLambda(1)
        val enterTransition = PreviewLambda(2)
        val thirdOfIntScale = PreviewLambda(3)
        val thirdOfIntOffset = PreviewLambda(4)
        val createPlayerView = PreviewLambda(5)
        val ignoreLong = PreviewLambda(6)
        val drawGridLines = PreviewLambda(7)
        val itemKeyDefault = PreviewLambda(8)
        val extractField = PreviewLambda(9)
        val mediaTypeLabel = PreviewLambda(10)
        val itemKeyB = PreviewLambda(11)
        val extractIndex = PreviewLambda(12)
        val unknownLabel = PreviewLambda(13)
        val itemKeyC = PreviewLambda(14)
        val emojiKey = PreviewLambda(15)
        val chatId = PreviewLambda(16)
        val forwardChatKey = PreviewLambda(17)
        val ignoreStringA = PreviewLambda(18)
        val ignoreMessageA = PreviewLambda(19)
        val ignoreMediaInfo = PreviewLambda(20)
        val ignoreStringB = PreviewLambda(21)
        val ignoreLongB = PreviewLambda(22)
        val ignoreLongC = PreviewLambda(23)
        val ignoreMessageB = PreviewLambda(24)
        val ignoreInt = PreviewLambda(25)
        val ignoreStringC = PreviewLambda(26)
        val ignoreMessageC = PreviewLambda(27)
        val exitTransition = PreviewLambda(28)
        /**
         * Index 29 has no branch of its own, so it falls to else and returns the argument as an
         * Int, truncating fractions: 2.7 gives 2.
         */
        val identityInt = PreviewLambda(29)
    }
}
