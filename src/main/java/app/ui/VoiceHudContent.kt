/*
 * Renders a pill-shaped status row with a pulsing dot, an elapsed-time readout in minutes, seconds
 * and tenths, and a text strip that cross-fades whenever visible flips. VoiceHudContent captures
 * all of its inputs at construction and draws them when invoked inside an AnimatedVisibility
 * content scope. MotionEffectsPolicy gates the animation: animatedLayout decides whether the
 * background tint fades, and particles decides whether the dot animates at all. The timer and the
 * dot phase change only when a new instance with a different elapsedMillis is composed.
 */
package app.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media.EasingCurves
import app.media.MotionEffectsPolicy

/**
 * Every field is fixed per instance, so the caller must supply fresh instances as time passes for
 * the readout and the dot phase to advance.
 */
class VoiceHudContent(
    private val active: Boolean,
    private val state: MotionEffectsPolicy,
    private val elapsedMillis: Long,
    private val visible: Boolean,
    private val items: List<Any?>,
    private val onClick: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // When active is true, the pill is tinted with the dot's colour at 12% alpha and the strip
        // text takes that colour too. When it is false, the tint is Color.Unspecified.
        val cancelTint = if (active) {
            Color(0xFFE57373).copy(alpha = 0.12f)
        } else {
            Color.Unspecified
        }
        // With animatedLayout set, the tint fades over 160ms with easeOut. Without it, the colour
        // changes in a single frame.
        val background = if (state.animatedLayout) {
            animateColorAsState(cancelTint, tween(160, easing = EasingCurves.easeOut), label = "voiceHudCancelTint").value
        } else {
            cancelTint
        }
        Row(
            Modifier
                .height(44.dp)
                .padding(vertical = 3.dp)
                .clip(RoundedCornerShape(50))
                .background(background)
                .padding(start = 12.dp, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Recording dot blinks on a 1.2 s cycle
            val dotPattern = (elapsedMillis % 1200L) < 600L
            // The first 600ms of each 1200ms cycle is the full phase. For example, at
            // elapsedMillis 1700, 1700 % 1200 = 500 < 600, giving alpha 1 and scale 1. At 1900,
            // the remainder is 700, giving alpha 0.45 and scale 0.85.
            val dotA = if (dotPattern) 1.0f else 0.45f
            val dotScale = if (dotPattern) 1.0f else 0.85f
            // With particles enabled, a 600ms tween eases between phases, matching the half-cycle
            // length. Otherwise, alpha and scale stay at 1 and the dot does not blink at all.
            val pulseA = if (state.particles) animateFloatAsState(dotA, tween(600, easing = EasingCurves.easeInOut), label = "voiceDotAlpha").value else 1.0f
            val pulseScale = if (state.particles) animateFloatAsState(dotScale, tween(600, easing = EasingCurves.easeInOut), label = "voiceDotScale").value else 1.0f
            // graphicsLayer applies alpha and scale around the centre before clipping, so the 10dp
            // dot shrinks visually without changing the row layout.
            Box(
                Modifier
                    .size(10.dp)
                    .graphicsLayer { alpha = pulseA; scaleX = pulseScale; scaleY = pulseScale }
                    .clip(CircleShape)
                    .background(Color(0xFFE57373)),
            )
            Spacer(Modifier.width(10.dp))
            // Integer division gives tenths of a second. For example, 83456ms gives 834 tenths,
            // formatted as 834/600 = 1 minute, 834/10 % 60 = 23 seconds and 834 % 10 = 4 tenths,
            // shown as 1:23,4.
            val tenths = elapsedMillis / 100
            Text(
                String.format("%d:%02d,%d", tenths / 600, tenths / 10 % 60, tenths % 10),
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface,
            )
            Spacer(Modifier.width(16.dp))
            // weight(1f) gives the strip all the width left after the dot, the timer and the 16dp
            // gap.
            Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                // visible is the AnimatedContent target, so each change cross-fades the old and
                // new content. The lambda's locked is the state being drawn, and the Box is
                // clickable only while locked is true.
                AnimatedContent(
                    targetState = visible,
                    modifier = Modifier.weight(1f).fillMaxHeight(),
                    transitionSpec = { fadeIn() togetherWith fadeOut() },
                    label = "voiceLockSwap",
                ) { locked ->
                    Box(
                        Modifier.fillMaxSize().clickable(enabled = locked, onClick = onClick),
                        contentAlignment = Alignment.CenterStart,
                    ) {
                        // Items are joined with single spaces using each element's toString, so a
                        // null entry shows as the text null. maxLines 1 keeps the strip on one
                        // line.
                        Text(
                            items.joinToString(" "),
                            fontSize = 13.sp,
                            color = if (active) Color(0xFFE57373) else MaterialTheme.colorScheme.onSurfaceVariant,
                            maxLines = 1,
                        )
                    }
                }
            }
        }
    }
}
