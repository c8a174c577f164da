/*
 * Draws a one-row quoted-message preview: a tinted rounded box with an accent strip on its start
 * edge, the sender name on top and a one-line excerpt or media label below. Colors depend on
 * whether the quoted message is the user's own.
 */
package app.chat.ui2

import androidx.compose.ui.text.font.FontWeight

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media.DranevioEmojiText
import ui.dranevio.dranevioColors

@Composable
fun MessageReplyPreview(
    senderName: String,
    text: String?,
    hasMedia: Boolean,
    isOwnMessage: Boolean,
    cornerRadius: Dp = 4.dp,
    mediaType: String? = null,
    modifier: Modifier = Modifier,
) {
    val dolusColors = MaterialTheme.dranevioColors
    val accentGradient = dolusColors.accent
    // The media label is looked up on every composition, even when text is present and the label
    // is not shown.
    val mediaIconRes = stringResource(MediaUrlUtils.getMediaIconRes(mediaType, false))
    // Own messages get a white tint at 10% alpha, and others get a black tint at 5%.
    val barColor = if (isOwnMessage) Color.White else Color.Black
    val barAlpha = if (isOwnMessage) 0.1f else 0.05f
    // The clip comes before the background and the drawn strip, so both follow the rounded
    // corners. The 12dp start padding keeps the content clear of the 3dp strip.
    Row(
        modifier = modifier.fillMaxWidth()
            .clip(RoundedCornerShape(cornerRadius))
            .background(barColor.copy(alpha = barAlpha))
            // Accent bar along the start edge.
            .drawBehind { drawRect(accentGradient, size = size.copy(width = 3.dp.toPx())) }
            .padding(start = 12.dp)
    ) {
        Column(modifier = Modifier.padding(2.dp, 4.dp)) {
            DranevioEmojiText(
                text = senderName,
                color = if (isOwnMessage) Color.White else dolusColors.accent,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
            // With media, text "hi" shows as the camera emoji followed by "hi", and null text
            // falls back to the media label. Without media, null text shows as empty.
            DranevioEmojiText(
                text = if (hasMedia) "📷 " + (text ?: mediaIconRes) else text ?: "",
                color = if (isOwnMessage) Color.White.copy(alpha = 0.7f) else dolusColors.secondaryText,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
