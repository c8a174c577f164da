/*
 * Renders text with each emoji match drawn as an inline canvas image instead of as characters.
 * Matches are found once per text. The annotated string swaps each match for a placeholder id, and
 * a map gives Material Text one sized drawing for each distinct emoji code.
 */
package app.media

import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun DranevioEmojiText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    textAlign: TextAlign? = null,
    emojiScale: Float = 1f,
    emojiOffset: Dp = 1.dp,
) {
    val context = LocalContext.current
    val emojis = remember(text) { EmojiMatcher.findEmojis(text) }
    // Each emoji is replaced by an inline placeholder keyed by its code.
    val annotated = remember(text, emojis) {
        buildAnnotatedString {
            // index is the first character not yet copied. Example: in a five-character text with
            // one match at 2..3, characters 0..1 are copied, the placeholder follows, index
            // becomes 4 and the tail after the loop copies character 4.
            var index = 0
            for (item in emojis) {
                val start = item.range.first
                // Matches must come in ascending, non-overlapping order; a match starting before
                // index adds its placeholder without copying any text.
                if (start > index) {
                    append(text.substring(index, start))
                }
                val asset = item.emoji
                // The bracketed code is the alternate text Compose uses when no inline content
                // exists for the id.
                appendInlineContent("emoji_" + asset.code, "[" + asset.code + "]")
                index = item.range.last + 1
            }
            if (index < text.length) {
                append(text.substring(index))
            }
        }
    }
    val inlineContent = remember(emojis, fontSize, emojiScale) {
        val map = LinkedHashMap<String, InlineTextContent>()
        for (item in emojis) {
            val key = "emoji_" + item.emoji.code
            // Repeated codes share one entry, so the map holds one placeholder per distinct emoji.
            if (!map.containsKey(key)) {
                val baseSize = if (fontSize != TextUnit.Unspecified) fontSize else 16.sp
                // The emoji is 1.25 times the font size times emojiScale: with no font size and a
                // scale of 1, 16sp gives a 20sp square.
                val emojiSize = (baseSize.value * 1.25f * emojiScale).sp
                map[key] = InlineTextContent(
                    Placeholder(emojiSize, emojiSize, PlaceholderVerticalAlign.Center),
                ) {
                    EmojiCanvasLambda(emojiOffset.value, context, item.emoji).Content(it)
                }
            }
        }
        map
    }
    Text(
        text = annotated,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        maxLines = maxLines,
        inlineContent = inlineContent,
    )
}
