/*
 * Renders a round, semi-transparent dark badge holding a sound-on or sound-off icon, chosen by the
 * selected flag given at construction. The icon and its accessibility description both follow that
 * single flag, so they always match.
 */
package app.ui

import com.dranevio.messenger.R
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.icons.ToggleOffIcon
import app.ui.icons.ToggleOnIcon

class ToggleIconContent(
    private val selected: Boolean,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // Because selected is fixed for each instance, showing the other state requires building a
        // new ToggleIconContent.
        val icon = if (selected) ToggleOnIcon else ToggleOffIcon
        val description = stringResource(
            if (selected) R.string.media_sound_on else R.string.media_sound_off
        )
        // A 52dp circle of black at 46% alpha gives the white 24dp icon a dark backing, whatever
        // content lies behind it.
        Box(
            modifier = Modifier
                .size(52.dp)
                .clip(CircleShape)
                .background(
                    color = Color.Black.copy(alpha = 0.46f)
                ),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = icon,
                contentDescription = description,
                modifier = Modifier.size(24.dp),
                tint = Color.White,
            )
        }
    }
}
