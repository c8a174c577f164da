/*
 * Renders a person's avatar with an optional name and subtitle, in one of two layouts chosen by
 * `variant`. "hero" stacks a large centered avatar above the text, and any other value gives a
 * compact row with the text to the right. In both layouts only the avatar area is clickable. The
 * video badge shows only when the person is online and not selected, and the subtitle switches to
 * the primary color when online.
 */
package app.ui

import app.util.ClickCallback

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ProfileIdentityHeader(displayName: String, avatarUrl: String?, subtitle: String?, isOnline: Boolean = false, variant: String = "hero", isSelected: Boolean = false, showName: Boolean = true, onClick: ClickCallback = {}, modifier: Modifier = Modifier) {
    val colors = MaterialTheme.colorScheme
    // Only the exact string "hero" selects the stacked layout; any other value, including a
    // misspelling, falls back to the compact row.
    when (variant) {
        
        "hero" -> {
            Column(modifier = modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                // The clickable Box is sized to the hero avatar, so the selection overlay can fill
                // it and clip exactly to the avatar's circle.
                Box(modifier = Modifier.size(SpacingDp.heroAvatar).clickable(onClick = onClick), contentAlignment = Alignment.Center) {
                    DranevioAvatar(name = displayName, avatarPath = avatarUrl, size = SpacingDp.heroAvatar, showVideoBadge = isOnline && !isSelected)
                    // When selected, this overlay takes the place of the video badge, which the
                    // `!isSelected` condition above suppresses.
                    if (isSelected) {
                        // Dimmed circular overlay with an icon on top of the avatar
                        Box(modifier = Modifier.fillMaxSize().clip(CircleShape).background(Color.Black.copy(alpha = 0.35f)), contentAlignment = Alignment.Center) { Icon(imageVector = painterFingerprintCircleOutline(), contentDescription = null, modifier = Modifier.size(32.dp), tint = Color.White) }
                    }
                }
                // With showName false only the avatar remains, so the spacer, name and subtitle
                // are all omitted even if a subtitle is given.
                if (showName) {
                    Spacer(Modifier.height(16.dp))
                    Text(text = displayName, color = colors.onSurface, fontSize = 22.sp, fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    // A null subtitle draws nothing and leaves no extra gap below the name.
                    subtitle?.let { Text(text = it, color = if (isOnline) colors.primary else colors.onSurfaceVariant, fontSize = 15.sp ) }
                }
            }
        }

        
        else -> {
            Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // Here the click handler is on the avatar itself, and this layout draws no
                // selection overlay; being selected only hides the badge.
                DranevioAvatar(name = displayName, avatarPath = avatarUrl, size = SpacingDp.compactAvatar, showVideoBadge = isOnline && !isSelected, modifier = Modifier.clickable(onClick = onClick))
                if (showName) {
                    Spacer(Modifier.width(16.dp))
                    // weight(1f) gives the text column the rest of the row's width, so long names
                    // ellipsize instead of overflowing the edge.
                    Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                        Text(text = displayName, color = colors.onSurface, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
                        subtitle?.let { Text(text = it, color = if (isOnline) colors.primary else colors.onSurfaceVariant, fontSize = 14.sp ) }
                    }
                }
            }
        }
    }
}
