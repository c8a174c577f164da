/*
 * Draws a reply icon in a small circular badge that grows and fades in as a swipe offset moves
 * away from zero. The offset comes from a State and is read inside invoke, so the badge recomposes
 * each time the offset changes. The density turns the dp threshold into pixels so it can be
 * compared with the offset.
 */
package app.ui

import com.dranevio.messenger.R
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import app.ui.icons.SwipeActionIcon
import kotlin.math.abs

class AnimatedIconContent(
    private val density: Density,
    private val offsetState: State<Float>,
    private val iconTint: Color,
) {
    @Composable
    operator fun invoke(anim: AnimatedVisibilityScope) {
        // Full size is reached once the offset covers 57dp
        val threshold = with(density) { 57.dp.toPx() }
        // abs makes swipes in either direction count the same. For example, at density 2 the
        // threshold is 114px, so an offset of -57px gives progress 0.5, and any offset past 114px
        // is clamped to 1.
        val progress = (abs(offsetState.value) / threshold).coerceIn(0f, 1f)
        Box(
            modifier = Modifier
                .size(40.dp)
                .graphicsLayer {
                    // Scale runs from half size at progress 0 to full size at 1, so at 0.5 the
                    // 40dp badge is drawn at 0.75 scale and half opacity.
                    scaleX = 0.5f + 0.5f * progress
                    scaleY = 0.5f + 0.5f * progress
                    alpha = progress
                }
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.92f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = SwipeActionIcon,
                contentDescription = stringResource(R.string.swipe_reply),
                modifier = Modifier.size(18.dp),
                tint = iconTint,
            )
        }
    }
}
