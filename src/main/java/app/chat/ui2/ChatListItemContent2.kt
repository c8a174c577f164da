/*
 * Renders one quick-pick reaction button for a lazy list item by looking up the item's saved
 * reaction under its key in a shared snapshot map, and renders nothing when the map has no entry.
 * In animated mode the item's position animates, and the button scales and fades in or out with
 * the reaction's visible flag. Otherwise the button appears or disappears at once. Each time the
 * visible flag changes, the entry is written back into the map under the same key.
 */
package app.chat.ui2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.media.MotionEasings

@Composable
private fun LazyItemScope.ChatListItemContent2(
    index: Int,
    states: List<String>,
    collector: SnapshotStateMap<String, SavedReaction>,
    animate: Boolean,
    color: Color,
    selected: Boolean,
    receiver: (SavedReaction) -> Unit,
) {
    // index must lie within states, or this lookup throws before anything is drawn.
    val key = states[index]

    // If no saved state, don't show anything
    val saved = collector[key] ?: return

    // Animate placement only in animated mode
    val modifier = if (animate) {
        // Only placement animates here; both fade specs are null so that appearing and
        // disappearing are left to AnimatedVisibility below.
        Modifier.animateItem(
            fadeInSpec = null,
            placementSpec = tween(durationMillis = 220, easing = MotionEasings.placement),
            fadeOutSpec = null,
        )
    } else {
        Modifier
    }

    Box(modifier = modifier) {
        if (animate) {
            // AnimatedVisibility keeps the button composed while it exits so the scale-out and
            // fade-out can play; the enter spring's damping ratio of 0.55 is under 1, so the
            // scale-in slightly overshoots full size.
            AnimatedVisibility(
                visible = saved.visible,
                enter = scaleIn(spring(dampingRatio = 0.55f, stiffness = 400f), initialScale = 0.5f) +
                    fadeIn(tween(durationMillis = 140)),
                exit = scaleOut(tween(durationMillis = 180, easing = MotionEasings.exit), targetScale = 0.5f) +
                    fadeOut(tween(durationMillis = 160, easing = MotionEasings.exit)),
            ) {
                ReactionComposables.quickPickerButton(saved.emoji, color, selected) { receiver(saved) }
            }
        } else if (saved.visible) {
            // Instant update - just show the emoji
            val onClick = remember(receiver, saved) { { receiver(saved) } }
            ReactionComposables.quickPickerButton(saved.emoji, color, selected, onClick)
        }
    }

    // Re-run whenever the visibility changes
    LaunchedEffect(saved.visible) {
        // LaunchedEffect also runs once when the item first enters composition, not only on later
        // changes.
        collector[key] = saved
    }
}
