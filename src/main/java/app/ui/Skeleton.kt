/*
 * Draws a loading placeholder list whose rows mimic an avatar beside two text lines, all sharing
 * one shimmer. SkeletonList runs an endless animation of an x position and passes it to every row,
 * so all rows sweep in step. SkeletonRow turns that position into a gradient brush that its three
 * shapes share.
 */
package app.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp

@Composable
fun SkeletonList(count: Int = 8, modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "skeletonShimmer")
    // Moves from -200 to 600 pixels in 1.4 s at constant speed, then jumps back; starting at -200
    // puts the whole 200-pixel band left of each shape.
    val shimmerX by transition.animateFloat(
        initialValue = -200f,
        targetValue = 600f,
        animationSpec = infiniteRepeatable(
            animation = tween(1_400, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "skeletonShimmerX",
    )
    Column(modifier) {
        // Emits count rows; a count of 0 or less gives an empty column.
        repeat(count) { SkeletonRow(shimmerX) }
    }
}

@Composable
fun SkeletonRow(shimmerX: Float, modifier: Modifier = Modifier) {
    val base = MaterialTheme.colorScheme.surfaceVariant
    // The highlight band spans shimmerX-200 to shimmerX in each shape's own coordinates, so it
    // crosses the avatar and both bars at the same local x rather than as one sweep; outside the
    // band the edge color with alpha 0.06 fills the rest.
    val brush = Brush.linearGradient(
        listOf(base.copy(alpha = 0.06f), base.copy(alpha = 0.1f), base.copy(alpha = 0.06f)),
        Offset(shimmerX - 200f, 0f),
        Offset(shimmerX, 0f),
    )
    Row(
        modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier
                .size(56.dp)
                .clip(CircleShape)
                .background(brush)
        )
        Spacer(Modifier.width(16.dp))
        // Weight lets the text column take the width left after the 56dp circle and 16dp gap, and
        // the bars then take 38% and 70% of that width.
        Column(Modifier.weight(1f)) {
            Box(
                Modifier
                    .fillMaxWidth(0.38f)
                    .height(12.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(brush)
            )
            Spacer(Modifier.height(8.dp))
            Box(
                Modifier
                    .fillMaxWidth(0.7f)
                    .height(10.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .background(brush)
            )
        }
    }
}
