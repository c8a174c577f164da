/*
 * Play button content for an AnimatedVisibility block: a 72 dp translucent black circle with a 34
 * dp white play icon and a localized description. Pressing it sets playWhenReady on the given
 * player. invoke hands the visibility scope, composer and flags to the stored composable body.
 */
package app.chat.ui2

import com.dranevio.messenger.R
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.Icons
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer
import androidx.compose.runtime.Composable

internal class VisibilityPlayerContent(
    private val player: ExoPlayer
) : Function3<AnimatedVisibilityScope, Composer?, Int, Unit> {


    override fun invoke(
        scope: AnimatedVisibilityScope,
        composer: Composer?,
        changed: Int
    ) {
        // A function-type cast would check arity and see ComposableLambda as a Function2.
        (body as androidx.compose.runtime.internal.ComposableLambda).invoke(scope, composer!!, changed)
    }
    private val body: @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(
            modifier = run {
                // Clip comes before background, so the 55% black fill is drawn only inside the
                // circle.
                val circleModifier = Modifier.size(72.dp)
                    .clip(CircleShape)
                    .background(Color.Black.copy(alpha = 0.55f))
                // Keyed on player, so the click lambda is rebuilt only when a different player is
                // passed in and otherwise stays the same object across recompositions.
                val onClick = remember(player) { { player.playWhenReady = true } }  // ActionRunnable kind 25 (app/dispatch, not in the build)
                // The circle modifier and remembered click are handed to pressScaleClick, whose
                // result becomes the Box modifier.
                pressScaleClick(circleModifier, onClick, null, null, 0f, 126)
            }, contentAlignment = Alignment.Center
        ) {
            val description = stringResource(
                R.string.video_play
            )
            val iconModifier = Modifier.size(34.dp)
            Icon(
                imageVector = Icons.Filled.PlayArrow,
                contentDescription = description,
                modifier = iconModifier,
                tint = Color.White
            )
        }
    }


}
