/*
 * Tests buildFormattedText and parseLinkPreview under Robolectric. styledText returns the
 * substrings covered by span styles that match a predicate. This lets each test ask which text is
 * bold, struck through, monospace, underlined, or transparent; transparent is how markers and
 * hidden spoilers are drawn. The tests cover markdown markers, URL and MENTION annotations,
 * spoiler reveal by offset, and link preview parsing.
 */
package app.chat.ui2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FormattedTextTest {
    /**
     * Only passed through to buildFormattedText; no test asserts anything about this colour.
     */
    private val accent = Color(0xFF3366FF)

    /**
     * Returns one entry per matching span, in span order, so the same text can appear more than
     * once.
     */
    private fun AnnotatedString.styledText(match: (androidx.compose.ui.text.SpanStyle) -> Boolean) =
        spanStyles.filter { match(it.item) }.map { text.substring(it.start, it.end) }

    @Test
    fun markdownStylesTheInnerTextAndHidesTheMarkers() {
        val out = buildFormattedText("**bold** ~~old~~ `val x`", accent, isDarkTheme = false, revealedSpoilers = emptySet())
        assertEquals(listOf("bold"), out.styledText { it.fontWeight == FontWeight.Bold })
        assertEquals(listOf("old"), out.styledText { it.textDecoration == TextDecoration.LineThrough })
        assertEquals(listOf("val x"), out.styledText { it.fontFamily == FontFamily.Monospace })
        // Sorted because span order is not part of the contract; the markers stay in the text but
        // are drawn transparent.
        assertEquals(listOf("**", "**", "`", "`", "~~", "~~"), out.styledText { it.color == Color.Transparent }.sorted())
    }

    @Test
    fun linksGetASchemeAndMentionsTheirHandle() {
        val out = buildFormattedText("read example.com/docs, ask @alice_01", accent, isDarkTheme = false, revealedSpoilers = emptySet())
        val url = out.getStringAnnotations("URL", 0, out.length).single()
        // The scheme is added only in the annotation's value; the annotated range still covers the
        // text as written.
        assertEquals("https://example.com/docs", url.item)
        assertEquals("example.com/docs", out.text.substring(url.start, url.end))
        assertEquals("alice_01", out.getStringAnnotations("MENTION", 0, out.length).single().item)
        assertEquals(listOf("example.com/docs", "@alice_01"), out.styledText { it.textDecoration == TextDecoration.Underline })
        // Underscores inside a link or a handle belong to it; they are not italic markers.
        val handles = buildFormattedText("ask @my_cool_bot, see example.com/a_b_c", accent, isDarkTheme = false, revealedSpoilers = emptySet())
        // No transparent spans means no underscore was taken as an italic marker.
        assertEquals(emptyList<String>(), handles.styledText { it.color == Color.Transparent })
    }

    @Test
    fun aSpoilerStaysHiddenUntilItsOffsetIsRevealed() {
        val text = "a ||secret|| b"
        val hidden = buildFormattedText(text, accent, isDarkTheme = false, revealedSpoilers = emptySet())
        assertTrue(hidden.styledText { it.color == Color.Transparent }.contains("||secret||"))
        // Offset 2 is where the first "||" starts in "a ||secret|| b", because "a " takes indices
        // 0 and 1.
        val shown = buildFormattedText(text, accent, isDarkTheme = false, revealedSpoilers = setOf(2))
        assertFalse(shown.styledText { it.color == Color.Transparent }.contains("||secret||"))
        // A revealed spoiler still carries its SPOILER annotation.
        assertEquals(1, shown.getStringAnnotations("SPOILER", 0, shown.length).size)
    }

    @Test
    fun linkPreviewKeepsTheHostAndTheLastPathSegment() {
        val preview = parseLinkPreview("look at www.example.com/docs/guide please")!!
        assertEquals("example.com", preview.domain)
        assertEquals("guide", preview.path)
        // Text with no link gives null.
        assertEquals(null, parseLinkPreview("no links here"))
    }
}
