/*
 * Adds a ripple-free click whose press state, collected from its own interaction source, drives a
 * spring-animated scale on a graphics layer.
 */
package app.ui.modifier

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer

/**
 * Clickable without a ripple that shrinks to [pressedScale] while pressed and springs back on
 * release.
 */
fun Modifier.pressScaleClickable(
    onClick: () -> Unit,
    pressedScale: Float = 0.92f,
    enabled: Boolean = true
): Modifier = composed {
    // composed remembers this for each element, so press tracking survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // A disabled element never shrinks even if a press registers, and the spring gives a slightly
    // bouncy return.
    val scale by animateFloatAsState(
        targetValue = if (pressed && enabled) pressedScale else 1f,
        animationSpec = spring(dampingRatio = 0.6f, stiffness = 800f),
        label = "pressScale"
    )
    // Scaling in the graphicsLayer block redraws without relayout, so the touch area keeps its
    // full size.
    this
        .graphicsLayer { scaleX = scale; scaleY = scale }
        .clickable(interactionSource = interactionSource, indication = null, enabled = enabled, onClick = onClick)
}
