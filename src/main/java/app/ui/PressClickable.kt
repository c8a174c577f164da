package app.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import app.ui.modifier.pressScaleClickable

/**
 * [pressScaleClickable] for callers that may have no action (a null [onClick] disables it) and
 * that label the element for accessibility.
 */
fun Modifier.pressClickable(
    onClick: (() -> Unit)?,
    pressedScale: Float = 0.92f,
    contentDescription: String? = null,
): Modifier = this
    .then(if (contentDescription != null) Modifier.semantics { this.contentDescription = contentDescription } else Modifier)
    .pressScaleClickable(onClick = onClick ?: {}, pressedScale = pressedScale, enabled = onClick != null)

/**
 * Press-scale click with an optional long press; the long press reports no position (Offset.Zero)
 * because the callers only need the event.
 */
fun Modifier.pressable(
    onClick: () -> Unit,
    onLongPress: ((Offset) -> Unit)? = null,
): Modifier = composed {
    // Remembered so the press state survives recomposition; this one source feeds both the scale
    // and the click.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // Moves toward 0.92 while held and back to 1 on release; a damping ratio below 1 lets it
    // overshoot slightly.
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.92f else 1f,
        animationSpec = spring(dampingRatio = 0.62f, stiffness = 780f),
        label = "pressable",
    )
    // The scale is applied in the graphics layer, so layout size is unchanged and neighbours do
    // not move; with indication null the shrink is the only press feedback.
    this
        .graphicsLayer { scaleX = scale; scaleY = scale }
        .combinedClickable(
            interactionSource = interaction,
            indication = null,
            onLongClick = onLongPress?.let { { it(Offset.Zero) } },
            onClick = onClick,
        )
}
