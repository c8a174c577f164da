/*
 * Draws a link preview card and turns chat message text into a styled AnnotatedString.
 * parseLinkPreview takes the first web address in a text and returns its domain and last path
 * segment, which LinkPreviewCard shows next to a letter tile. buildFormattedText first swaps emoji
 * for inline content. It then runs separate regex passes over the result, adding URL, MENTION and
 * SPOILER string annotations for the caller along with visual styles. Markup characters stay in
 * the text but are hidden through applySpan.
 */
package app.chat.ui2

import android.net.Uri
import android.util.Patterns
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import ui.dranevio.dranevioColors

/**
 * In dark theme the colors are white tints; in light theme they come from baseColor and the
 * theme's secondary text color. The text Column takes the remaining width through weight, so a
 * long domain or path is cut with an ellipsis.
 */
@Composable
fun LinkPreviewCard(
    preview: LinkPreview,
    isDarkTheme: Boolean,
    baseColor: Color,
    modifier: Modifier = Modifier
) {
    val bg = if (isDarkTheme) Color.White.copy(alpha = 0.14f) else Color.White.copy(alpha = 0.05f)
    val stripeColor = if (isDarkTheme) Color.White.copy(alpha = 0.85f) else baseColor
    val domainColor = if (isDarkTheme) Color.White else baseColor
    val pathColor = if (isDarkTheme) Color.White.copy(alpha = 0.8f) else MaterialTheme.dranevioColors.textSecondary
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(bg),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Цветная полоска слева
        Box(
            modifier = Modifier
                .width(3.dp)
                .height(56.dp)
                .background(stripeColor)
        )
        // An empty domain shows "?" on the tile; "example.com" shows "E".
        val letter = preview.domain.firstOrNull()?.uppercaseChar()?.toString() ?: "?"
        Box(
            modifier = Modifier
                .padding(start = 8.dp, top = 8.dp, bottom = 8.dp)
                .size(56.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(
                    Brush.linearGradient(
                        listOf(baseColor.copy(alpha = 0.85f), baseColor.copy(alpha = 0.55f))
                    )
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(text = letter, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
        Column(
            modifier = Modifier
                .padding(start = 10.dp, end = 10.dp, top = 8.dp, bottom = 8.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = preview.domain,
                color = domainColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The path line is left out when blank, for example when the link ends with '/' and
            // its last segment is empty.
            if (preview.path.isNotBlank()) {
                Text(
                    text = preview.path,
                    modifier = Modifier.padding(top = 2.dp),
                    color = pathColor,
                    fontSize = 13.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

fun parseLinkPreview(text: String): LinkPreview? {
    val matcher = Patterns.WEB_URL.matcher(text)
    if (!matcher.find()) return null
    val raw = matcher.group() ?: return null
    val normalized = if (raw.startsWith("http://") || raw.startsWith("https://")) raw else "https://$raw"
    val uri = runCatching { Uri.parse(normalized) }.getOrNull()
    val domain = uri?.host?.removePrefix("www.").orEmpty().ifBlank { raw.substringBefore('/') }
    val path = uri?.path?.substringAfterLast('/').orEmpty()
    return LinkPreview(domain = domain, path = path, url = normalized)
}

// === Форматирование текста ===
// **bold**, *italic*/_italic_, ~~strike~~, ||spoiler||, `code`, ```block```,
// авто-ссылки, @username, эмодзи.

fun buildFormattedText(
    raw: String,
    linkColor: Color,
    isDarkTheme: Boolean,
    revealedSpoilers: Set<Int>
): AnnotatedString {
    // Эмодзи вставляем как inline-content с текстом-заменой [name].
    val sb = AnnotatedString.Builder()
    // cursor marks the end of the raw text already copied. Each emoji occurrence is replaced by
    // inline content keyed "emoji_" plus its name, with "[name]" as the alternate text. Offsets
    // after an emoji therefore shift whenever "[name]" differs in length from the matched span.
    var cursor = 0
    for (occ in app.media.EmojiMatcher.findEmojis(raw)) {
        if (occ.range.first > cursor) {
            sb.append(raw.substring(cursor, occ.range.first))
        }
        sb.appendInlineContent("emoji_${occ.emoji.emoji}", "[${occ.emoji.emoji}]")
        cursor = occ.range.last + 1
    }
    if (cursor < raw.length) {
        sb.append(raw.substring(cursor))
    }
    // Every later regex runs on this substituted text, so annotation offsets and revealedSpoilers
    // keys index it, not raw.
    val mutable = sb.toAnnotatedString()
    val text = mutable.text
    val result = AnnotatedString.Builder(mutable)
    val linkStyle = SpanStyle(
        color = if (isDarkTheme) Color.White else linkColor,
        textDecoration = TextDecoration.Underline
    )
    // Символы разметки остаются в тексте, но становятся прозрачными и почти нулевой ширины.
    val markerStyle = SpanStyle(color = Color.Transparent, fontSize = 0.01.em)

    // Ссылки
    val urlMatcher = Patterns.WEB_URL.matcher(text)
    // Holds link and mention ranges; only the underscore-italic pass reads them.
    val linkRanges = mutableListOf<IntRange>()
    while (urlMatcher.find()) {
        val raw2 = urlMatcher.group() ?: continue
        val urlValue = if (raw2.startsWith("http://") || raw2.startsWith("https://")) raw2 else "https://$raw2"
        // The annotation value is the normalized URL, while the range covers the text as written.
        result.addStringAnnotation("URL", urlValue, urlMatcher.start(), urlMatcher.end())
        result.addStyle(linkStyle, urlMatcher.start(), urlMatcher.end())
        linkRanges.add(urlMatcher.start() until urlMatcher.end())
    }

    // @username
    val mentionRegex = Regex("@[a-zA-Z0-9_]{3,32}")
    for (m in mentionRegex.findAll(text)) {
        val handle = m.value.substring(1)
        // The handle is stored without its '@'.
        result.addStringAnnotation("MENTION", handle, m.range.first, m.range.last + 1)
        result.addStyle(linkStyle, m.range.first, m.range.last + 1)
        linkRanges.add(m.range)
    }

    val codeBg = if (isDarkTheme) Color.White.copy(alpha = 0.20f) else linkColor.copy(alpha = 0.12f)

    // Code blocks ``` ```
    val blockPattern = Regex("(?s)```(.*?)```")
    // Kept as a list so the inline-code pass can test containment.
    val blockMatches = blockPattern.findAll(text).toList()
    // For "```ab```" at 0..7, monospace covers 3 until 5 ("ab"), and the markers 0..3 and 5..8 are
    // hidden.
    for (m in blockMatches) {
        result.addStyle(
            SpanStyle(fontFamily = FontFamily.Monospace, background = codeBg),
            m.range.first + 3, m.range.last - 2
        )
        applySpan(markerStyle, result, m.range.first, m.range.last + 1, 3)
    }

    // Inline code `...` (не пересекаться с блоками)
    for (m in Regex("(?s)`(.*?)`").findAll(text)) {
        // Backtick pairs that lie wholly inside a block match, such as the fence backticks
        // themselves, are skipped.
        if (blockMatches.any { it.range.first <= m.range.first && it.range.last >= m.range.last }) continue
        result.addStyle(
            SpanStyle(fontFamily = FontFamily.Monospace, background = codeBg),
            m.range.first + 1, m.range.last
        )
        applySpan(markerStyle, result, m.range.first, m.range.last + 1, 1)
    }

    // spoilers ||...||
    for (m in Regex("(?s)\\|\\|(.*?)\\|\\|").findAll(text)) {
        // A spoiler is keyed by the start offset of its "||" match, and the caller passes revealed
        // offsets back in. Hidden text is transparent on a tinted background and overrides link
        // colors styled earlier. Revealed text gets Color.Unspecified, which keeps earlier colors.
        // Both styles and the SPOILER annotation span the whole match, "||" pairs included.
        val hidden = !revealedSpoilers.contains(m.range.first)
        if (hidden) {
            result.addStyle(
                SpanStyle(
                    color = Color.Transparent,
                    background = if (isDarkTheme) Color.White.copy(alpha = 0.4f) else linkColor.copy(alpha = 0.4f)
                ),
                m.range.first, m.range.last + 1
            )
        } else {
            result.addStyle(
                SpanStyle(color = Color.Unspecified, background = Color.Transparent),
                m.range.first, m.range.last + 1
            )
        }
        result.addStringAnnotation("SPOILER", "spoiler", m.range.first, m.range.last + 1)
    }

    // bold **
    for (m in Regex("\\*\\*([^*\\n]+?)\\*\\*").findAll(text)) {
        // "**ab**" at 0..5 bolds 2 until 4; the content cannot span lines or contain '*'.
        result.addStyle(SpanStyle(fontWeight = FontWeight.Bold), m.range.first + 2, m.range.last - 1)
        applySpan(markerStyle, result, m.range.first, m.range.last + 1, 2)
    }
    // italic *x* / _x_
    for (m in Regex("(?<!\\*)\\*(?!\\*)([^*\\n]+?)\\*(?!\\*)|_([^_\\n]+?)_").findAll(text)) {
        // Underscores that belong to a link or @username are part of it, not italic markers.
        if (m.groups[2] != null && linkRanges.any { m.range.first in it || m.range.last in it }) continue
        // A non-null group 2 means the underscore form. The lookarounds stop a single '*' from
        // matching inside "**". The content runs from first+1 until last.
        result.addStyle(SpanStyle(fontStyle = FontStyle.Italic), m.range.first + 1, m.range.last)
        applySpan(markerStyle, result, m.range.first, m.range.last + 1, 1)
    }
    // strike ~~
    for (m in Regex("~~([^~\\n]+?)~~").findAll(text)) {
        // Same layout as bold: two-character markers around single-line content.
        result.addStyle(
            SpanStyle(textDecoration = TextDecoration.LineThrough),
            m.range.first + 2, m.range.last - 1
        )
        applySpan(markerStyle, result, m.range.first, m.range.last + 1, 2)
    }

    return result.toAnnotatedString()
}

// Применяет стиль к открывающему и закрывающему маркерам длины token.
fun applySpan(style: SpanStyle, builder: AnnotatedString.Builder, start: Int, end: Int, token: Int) {
    // end is exclusive, so the closing marker covers end - token until end.
    builder.addStyle(style, start, start + token)
    builder.addStyle(style, end - token, end)
}
