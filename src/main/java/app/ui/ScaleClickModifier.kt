/*
 * Adds press-scale feedback, tap and optional long-press handling, and matching accessibility
 * actions to a modifier. A pressed flag set by the pointer handler drives the graphicsLayer scale.
 * The scale animates when MotionPolicies allows motion and snaps otherwise. When a long-press
 * callback is given, the element's window position is tracked so the long press reports window
 * coordinates.
 */
package app.ui

import app.media.EasingCurves
import app.media.MotionPolicies
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.onLongClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics

/**
 * startScale is the scale while pressed; damping and stiffness shape only the release spring,
 * while pressing uses a 60 ms tween.
 */
private fun Modifier.scaleClickModifier(
    interactionKey: String,
    onClick: () -> Unit,
    onLongClick: ((Offset) -> Unit)? = null,
    startScale: Float = 0.92f,
    damping: Float = 0.62f,
    stiffness: Float = 780f,
    role: Role? = null
): Modifier = composed {
    var pressed by remember { mutableStateOf(false) }
    // Holds the last window x and y; it is a plain array, not snapshot state, so writing it from
    // layout triggers no recomposition.
    val bounds = remember { intArrayOf(0, 0) }
    // Keep latest callbacks without re-keying the pointerInput coroutine.
    val currentOnClick by rememberUpdatedState(onClick)
    val currentOnLongClick by rememberUpdatedState(onLongClick)
    // Without animated motion support, the scale jumps straight between startScale and 1f.
    val scale = if (MotionPolicies.supportsAnimatedLayoutMotion(currentComposer, 0)) animateFloatAsState(
        targetValue = if (pressed) startScale else 1f,
        animationSpec = if (pressed) tween(durationMillis = 60, easing = EasingCurves.easeOut) else spring(dampingRatio = damping, stiffness = stiffness),
        label = "scaleClick"
    ).value else if (pressed) startScale else 1f
    this
        .then(
            if (onLongClick != null) Modifier.onGloballyPositioned { coordinates ->
                val position = coordinates.positionInWindow()
                // The position is truncated to whole pixels, so 12.7 becomes 12.
                bounds[0] = position.x.toInt()
                bounds[1] = position.y.toInt()
            } else Modifier
        )
        .graphicsLayer { scaleX = scale; scaleY = scale }
        .semantics(mergeDescendants = true) {
            if (role != null) this.role = role
            // Accessibility actions use interactionKey as their label and return true to report
            // the action as handled.
            this.onClick(label = interactionKey) {
                onClick.invoke()
                true
            }
            if (onLongClick != null) {
                this.onLongClick {
                    // An accessibility long click has no touch point, so it reports the element's
                    // top-left window position.
                    onLongClick.invoke(Offset(bounds[0].toFloat(), bounds[1].toFloat()))
                    true
                }
            }
        }
        .pointerInput(Unit) {
            // Keyed on Unit, the gesture coroutine lives as long as the node; pressed returns to
            // false after tryAwaitRelease whether the press ends in release or cancel.
            detectTapGestures(
                onPress = {
                    pressed = true
                    tryAwaitRelease()
                    pressed = false
                },
                onTap = { currentOnClick() },
                onLongPress = { offset ->
                    // Report the press position in window coordinates.
                    currentOnLongClick?.invoke(Offset(bounds[0] + offset.x, bounds[1] + offset.y))
                }
            )
        }
}
