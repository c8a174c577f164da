/*
 * Renders a tappable file-attachment chip: a square gradient tile showing an icon chosen from the
 * filename's extension, next to the filename and a secondary line with the uppercased extension
 * and a formatted size. Every value is derived from the parameters on each composition, no state
 * is kept, and a tap anywhere on the row calls onClick.
 */
package app.chat.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.composables.icons.lucide.File
import com.composables.icons.lucide.FileArchive
import com.composables.icons.lucide.FileSpreadsheet
import com.composables.icons.lucide.FileText
import com.composables.icons.lucide.Lucide
import ui.dranevio.dranevioColors

@Composable
fun InlineAttachmentCard(
    filename: String,
    fileSize: Long?,
    accentColor: Color,
    isDark: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Takes the text after the last dot, lowercased; with no dot the default empty string falls
    // through to the generic icon, while a name like ".bashrc" yields "bashrc".
    val ext = filename.substringAfterLast('.', "").lowercase()
    val fileIcon = when (ext) {
        "7z", "gz", "rar", "tar", "zip" -> Lucide.FileArchive
        "csv", "ods", "xls", "xlsx" -> Lucide.FileSpreadsheet
        "log", "txt", "xml", "json" -> Lucide.FileText
        else -> Lucide.File
    }

    // Human-readable size in binary units
    val fileSizeFmt = fileSize?.let { sz ->
        when {
            // Thresholds are tested smallest first, so 1536 fails this branch and passes the next,
            // giving "1.5 KB"; a null size skips the whole block and leaves fileSizeFmt null.
            sz < 1024 -> "$sz B"
            sz < 1024 * 1024 -> "%.1f KB".format(sz / 1024.0)
            sz < 1024 * 1024 * 1024 -> "%.1f MB".format(sz / (1024.0 * 1024.0))
            else -> "%.2f GB".format(sz / (1024.0 * 1024.0 * 1024.0))
        }
    }

    // Produces "ZIP · 2.0 MB", only the extension, only the size, or an empty string; the
    // middle-dot separator is appended only when an extension already precedes it.
    val subLabel = buildString {
        if (ext.isNotBlank()) append(ext.uppercase())
        if (fileSizeFmt != null) {
            if (isNotEmpty()) append(" \u00b7 ")
            append(fileSizeFmt)
        }
    }

    // Dark mode uses a stronger white tint and white text, while light mode takes its text colors
    // from the theme.
    val tintBg   = if (isDark) Color.White.copy(alpha = 0.14f) else Color.White.copy(alpha = 0.05f)
    val titleColor = if (isDark) Color.White else MaterialTheme.colorScheme.onSurface
    val subTitleColor = if (isDark) Color.White.copy(alpha = 0.8f) else MaterialTheme.dranevioColors.secondaryText

    Row(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(tintBg)
            .clickable { onClick() }
            .padding(horizontal = 10.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Fixed 44dp tile filled with a gradient of the accent color from 0.95 to 0.70 alpha,
        // behind a white icon.
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(
                    Brush.linearGradient(
                        listOf(
                            accentColor.copy(alpha = 0.95f),
                            accentColor.copy(alpha = 0.70f)
                        )
                    )
                ),
            contentAlignment = Alignment.Center
        ) {
            // A null contentDescription leaves the icon undescribed for accessibility services, so
            // the filename text carries the meaning.
            Icon(
                imageVector = fileIcon,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = Color.White
            )
        }

        // The fixed 196dp width bounds the text, so a long filename is cut with an ellipsis on one
        // line instead of widening the card.
        Column(
            modifier = Modifier.padding(start = 10.dp).width(196.dp)
        ) {
            Text(
                text = filename,
                color = titleColor,
                fontSize = 14.5.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The second row is omitted when there is neither an extension nor a size, leaving the
            // title alone.
            if (subLabel.isNotBlank()) {
                Text(
                    text = subLabel,
                    color = subTitleColor,
                    fontSize = 12.sp,
                    maxLines = 1
                )
            }
        }
    }
}
