/*
 * Draws a small pill-shaped badge for an animated-visibility block: a white icon and a bold white
 * label on a primary-colour gradient, where a click runs a remembered action built from onClose.
 */
package app.chat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.icons.AppIcons

class ReactionBadgeContent(
    private val onClose: MutableState<Any?>,
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // Modifier order matters here. The outer 4dp end padding sits outside the clip and
        // background, so that gap stays unpainted. The inner padding comes after clickable, so the
        // whole coloured area, padding included, takes clicks. Wrapping the click action in
        // remember keeps one instance across recompositions.
        Box(
            modifier = Modifier
                .padding(end = 4.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Brush.linearGradient(listOf(MaterialTheme.colorScheme.primary.copy(alpha = 0.88f), MaterialTheme.colorScheme.primary)))
                .clickable(onClick = remember { ProfileStateClickAction(onClose, 8) })
                .padding(horizontal = 12.dp, vertical = 6.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The null content description marks the icon as decorative, and the label beside
                // it carries the meaning.
                Icon(
                    AppIcons.badgeIcon(),
                    null,
                    Modifier.size(14.dp),
                    Color.White,
                )
                Spacer(Modifier.width(6.dp))
                // The text is white like the icon, so both stay readable on the gradient.
                Text(
                    text = stringResource(2131886438),
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}
