package ui.dranevio

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * Immutable set of theme colours. The first eighteen are set by each palette in
 * DranevioColorPalettes; the rest are the names screens read, each defaulting to the palette
 * colour of the same meaning. Two instances built from the same values are equal and hash alike.
 */
@Immutable
data class DranevioColors(
    val bgTop: Color,
    val bgMiddle: Color,
    val bgBottom: Color,
    val sidebarBg: Color,
    val chatInputBar: Color,
    val chatSelectedItem: Color,
    val rightBubble: Color,
    val leftBubble: Color,
    val dialogBg: Color,
    val sectionTitle: Color,
    val divider: Color,
    val pillSelectedBg: Color,
    val titleText: Color,
    val mutedText: Color,
    val textDim: Color,
    val subtleText: Color,
    val searchPlaceholder: Color,
    val inputHint: Color,
    // Names the screens read, drawn from the palette above.
    val primary: Color = bgTop,
    val accent: Color = bgTop,
    val background: Color = bgMiddle,
    val textPrimary: Color = sectionTitle,
    val onSurface: Color = sectionTitle,
    val content: Color = sectionTitle,
    val value: Color = sectionTitle,
    val textColor: Color = sectionTitle,
    val textSecondary: Color = rightBubble,
    val secondaryText: Color = rightBubble,
    val chatTextSecondary: Color = rightBubble,
    val subText: Color = rightBubble,
    val secondary: Color = rightBubble,
    val muted: Color = rightBubble,
    val mutedContent: Color = rightBubble,
    val label: Color = rightBubble,
    val hint: Color = rightBubble,
    val hintText: Color = rightBubble,
    val textTertiary: Color = subtleText,
    val otherMessage: Color = chatInputBar,
    val surface: Color = dialogBg,
    val container: Color = dialogBg,
    val cardBackground: Color = dialogBg,
    val popupBackground: Color = dialogBg,
    val inputBackground: Color = chatInputBar,
    val danger: Color = textDim,
    val destructive: Color = textDim,
    val buttonText: Color = textDim,
)
