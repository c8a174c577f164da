/*
 * Composes the content of an animated overlay panel: a full-width column on a 72%-opaque scrim
 * background. Its graphics layer is driven by a remembered lambda built from a fraction and an
 * animatable float. Inside, it shows an optional title, then a thumbnail strip of the items only
 * when there is more than one member, then bottom spacing that clears the navigation bar. As a
 * three-argument function over AnimatedVisibilityScope, it serves as the body of an
 * AnimatedVisibility block.
 */
package app.chat.ui2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import app.util.ClipShapes
import app.util.ColorUtils
import androidx.compose.ui.unit.sp
import app.util.HorizontalAlignment
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Lambda

private class ExpandableMemberList(
    private val fraction: Float,
    private val animationState: Animatable<Float, AnimationVector1D>,
    private val title: String?,
    private val memberCount: Int,
    private val items: List<Any>,
    private val visibleCount: Int,
    private val coroutineScope: CoroutineScope,
    private val listState: Any,
) : Lambda(3), Function3<AnimatedVisibilityScope, Composer, Int, Unit> {

    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        // Remembered against fraction and animationState, so the layer block is rebuilt only when
        // either changes, not on every recomposition.
        val fractionLayer = remember(fraction, animationState) {
            AnimatedFractionLambda(fraction, animationState, 1)
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .graphicsLayer(fractionLayer)
                .background(
                    ColorUtils.scrimBase.copy(alpha = 0.72f),
                    ClipShapes.overlayShape,
                ),
            horizontalAlignment = HorizontalAlignment.columnHorizontal,
        ) {
            // A null, empty or whitespace-only title skips the header text entirely.
            if (title != null && !title.isBlank()) {
                Text(
                    text = title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 14.dp),
                    color = ColorUtils.onScrim,
                    fontSize = 17.sp,
                )
            }
            // With a memberCount of 1 or less, no strip is drawn. At 2 or more, the strip gets the
            // items, visibleCount and a remembered cell click handler.
            if (memberCount > 1) {
                val onCellClick = remember(coroutineScope, listState) {
                    MultiActionLambda(coroutineScope, 5, listState)
                }
                displayThumbnailStrip(items, visibleCount, onCellClick, composer, 0)
            }
            // Its height matches the bottom navigation bar inset, so the panel's content stays
            // above the system bar; a further 8dp follows.
            Spacer(Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
            Spacer(Modifier.height(8.dp))
        }
    }
}
