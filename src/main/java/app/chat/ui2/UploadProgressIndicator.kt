/*
 * Draws a circular upload indicator of indicatorSize dp in one of three states chosen by isDone
 * and progress. Done shows a full ring with a check mark, unknown progress shows an indeterminate
 * spinner, and known progress shows a determinate ring with a percentage label. invoke forwards
 * isDone, the composer and the flags to the stored composable body through ComposableLambda's
 * three-argument invoke.
 */
package app.chat.ui2

import app.media.MotionPolicies
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.Icons
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * indicatorSize is read as dp; progress is a fraction expected in 0..1 but clamped before use, and
 * null means unknown.
 */
internal class UploadProgressIndicator(
    private val indicatorSize: Float, private val progress: Float?
) : Function3<Boolean, Composer?, Int, Unit> {


    override fun invoke(isDone: Boolean, composer: Composer?, changed: Int) {
        (body as androidx.compose.runtime.internal.ComposableLambda).invoke(isDone, composer!!, changed)
    }

    private val body: @androidx.compose.runtime.Composable (Boolean) -> Unit = body@{ isDone ->
        if (isDone) {
            Box(
                modifier = Modifier.size(
                    indicatorSize.dp
                ), contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    progress = { 1f },
                    modifier = Modifier.fillMaxSize(),
                    color = Color.White,
                    strokeWidth = 2.dp,
                    trackColor = Color.White.copy(alpha = 0.25f)
                )
                // The check mark is half the ring size, for example 12 dp inside a 24 dp ring.
                Icon(
                    imageVector = Icons.Filled.Done,
                    contentDescription = null,
                    modifier = Modifier.size(
                        indicatorSize.dp * 0.5f
                    ),
                    tint = Color.White
                )
            }
            return@body
        } else {
            // Null progress, when not done, shows a spinning ring with no track or label.
            if (progress == null) {
                CircularProgressIndicator(
                    modifier = Modifier.size(indicatorSize.dp), color = Color.White, strokeWidth = 2.dp
                )
                return@body
            } else {
                // Out-of-range values are pinned, so 1.3 draws a full ring at 100% and -0.2 an
                // empty one at 0%.
                val clampedProgress = progress.coerceIn(0f, 1f)
                // Animate only where the device supports animated layout motion
                val animate = app.media.supportsAnimatedLayoutMotion()
                val smoothProgress = if (animate) {
                    // Eases from the last shown value to the new one over 200 ms, so jumps in
                    // reported progress sweep rather than snap.
                    animateFloatAsState(
                        clampedProgress, tween(durationMillis = 200), label = "uploadProgress"
                    ).value
                } else {
                    clampedProgress
                }
                Box(
                    modifier = Modifier.size(
                        indicatorSize.dp
                    ), contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        progress = { smoothProgress },
                        modifier = Modifier.fillMaxSize(),
                        color = Color.White,
                        strokeWidth = 2.dp,
                        trackColor = Color.White.copy(alpha = 0.25f)
                    )
                    // Truncates rather than rounds: 0.456 becomes 45.6, shown as 45%.
                    Text(
                        text = "${(smoothProgress * 100).toInt()}%",
                        color = Color.White,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }


}
