/*
 * Handles a tap on laid-out text. It checks annotations at the tapped character in priority order:
 * URL, then spoiler, then mention. If no layout is present or nothing matches, it reports the tap
 * in absolute coordinates instead.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.IntOffset

class LinkClickHandler(
    private val kind: Int,
    private val onTap: Function1<IntOffset, Unit>,
    private val offsets: IntArray,
    private val layoutResult: MutableState<TextLayoutResult?>,
    private val annotatedText: AnnotatedString,
    private val uriHandler: UriHandler,
    private val spoilerRevealed: MutableState<Set<Int>>,
    private val onMention: Function1<String, Unit>
) : Function1<Offset, Unit> {

    override fun invoke(tapOffset: Offset) {
        // The flag lets exactly one action run per tap, so the first match in the order below
        // wins.
        var handled = false
        // With no text layout yet, the annotation checks are skipped and the tap falls through to
        // onTap.
        layoutResult.value?.let { layout ->
            val offset = layout.getOffsetForPosition(tapOffset)
            // URL
            annotatedText.getStringAnnotations("URL", offset, offset).firstOrNull()?.let { ann ->
                uriHandler.openUri(ann.item)
                handled = true
            }
            // SPOILER
            if (!handled) {
                annotatedText.getStringAnnotations("SPOILER", offset, offset).firstOrNull()?.let { ann ->
                    spoilerRevealed.value = spoilerRevealed.value + ann.start
                    handled = true
                }
            }
            // MENTION
            if (!handled) {
                annotatedText.getStringAnnotations("MENTION", offset, offset).firstOrNull()?.let { ann ->
                    onMention(ann.item)
                    handled = true
                }
            }
        }
        if (!handled) {
            // offsets must hold at least two entries, an x and y origin. For example, origin (100,
            // 250) and a tap at (12.7, 30.2) give (112, 280), because toInt truncates.
            val absolute = IntOffset(
                offsets[0] + tapOffset.x.toInt(),
                offsets[1] + tapOffset.y.toInt()
            )
            onTap(absolute)
        }
    }
}
