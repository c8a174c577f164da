/*
 * Small overlay pills drawn over chat media: a fixed GIF tag, and a meta pill that shows text with
 * an optional read-receipt icon. The file also holds that icon and a helper that builds the
 * timestamp text. Both pills share the same translucent black, fully rounded look. The icon
 * animates between sent and read states only when app.media reports support for animated layout
 * motion; otherwise it swaps static icons.
 */
package app.chat.ui2

import app.media.MotionPolicies
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.draw.clip
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object MessageMetaPills {
    @Composable
    fun GifLabelPill(
        modifier: Modifier = Modifier
    ) {
        // Clipping to a 100 percent rounded shape before drawing the rectangular background is
        // what rounds the fill, and padding after the background keeps the fill under the padding.
        Box(
            modifier = modifier
                .clip(RoundedCornerShape(percent = 100))
                .background(
                    color = Color.Black.copy(
                        alpha =
                         0.36f
                    ),
                    shape = RectangleShape
                )
                .padding(
                    horizontal = 7.dp,
                    vertical = 1.dp
                )
        ) {
            Text(
                text = "GIF",
                color = Color.White,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }

    @Composable
    fun MessageMediaMetaPill(
        text: String,
        showIcon: Boolean,
        highlighted: Boolean,
        modifier: Modifier = Modifier
    ) {
        val contentColor = Color.White
        Row(
            modifier = modifier
                .clip(RoundedCornerShape(percent = 100))
                .background(
                    color = Color.Black.copy(
                        alpha =
                         0.36f
                    ),
                    shape = RectangleShape
                )
                .padding(
                    horizontal = 6.dp,
                    vertical = 0.dp
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = text,
                color = contentColor,
                fontSize = 10.sp
            )
            // The icon and its spacer appear only when highlighted, and showIcon then decides
            // between the read and the sent state.
            if (highlighted) {
                Spacer(modifier = Modifier.width(3.dp))
                ReadReceiptIcon(
                    isRead = showIcon,
                    tint = contentColor
                )
            }
        }
    }

    @Composable
    fun ReadReceiptIcon(
        isRead: Boolean,
        tint: Color,
        modifier: Modifier = Modifier
    ) {
        val supportsAnimatedLayoutMotion = app.media.supportsAnimatedLayoutMotion()
        // The box has a fixed 16 by 12 dp size, so switching between the wider read icon and the
        // narrower sent icon does not shift the pill's layout.
        Box(
            modifier = modifier.size(
                width = 16.dp,
                height = 12.dp
            ),
            contentAlignment = Alignment.Center
        ) {
            // supportsAnimatedLayoutMotion is read at each composition; when it is false the icon
            // changes without a transition.
            if (supportsAnimatedLayoutMotion) {
                AnimatedContent(
                    targetState = isRead,
                    transitionSpec = PreviewLambda.exitTransition as androidx.compose.animation.AnimatedContentTransitionScope<Boolean>.() -> androidx.compose.animation.ContentTransform,
                    label = "readReceipt",
                    content = AnimatedIconLambda(tint = tint)
                )
            } else {
                Icon(
                    imageVector = if (isRead) ReadIconSet.read() else SentIconSet.sent(),
                    contentDescription = null,
                    modifier = Modifier.size(
                        width = if (isRead) 16.dp else 12.dp,
                        height = 12.dp
                    ),
                    tint = tint
                )
            }
        }
    }

    /**
     * Builds the timestamp text: the trimmed edited label and a space when isEdited, then the
     * uploading label in place of the time while uploading. For example, an edited label of "
     * edited " with time 12:30 gives "edited 12:30", and while uploading it gives "edited "
     * followed by uploadingLabel.
     */
    fun buildTimestampLabel(
        isEdited: Boolean,
        isUploading: Boolean,
        time: String,
        editedLabel: String,
        uploadingLabel: String
    ): String {
        val stringBuilder = StringBuilder()
        if (isEdited) {
            stringBuilder.append(
                editedLabel
                    .trim()
                    .toString()
            )
            stringBuilder.append(' ')
        }
        return stringBuilder.append(if (isUploading) uploadingLabel else time).toString()
    }
}
