/*
 * An EditText that restyles emoji as icon spans, accepts images that the keyboard commits, and
 * reports its own content height. applyLinkSpans clears all IconSpans and reapplies them from
 * EmojiMatcher results, tinted with linkColor. onCreateInputConnection advertises four image MIME
 * types and passes committed content to contentSlot. onMeasure computes a height from the visible
 * lines and pushes each change to mediaListener.
 */
package app.ui

import android.content.Context
import android.net.Uri
import android.text.Spanned
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import app.dispatch.CropCornerDrawFunction
import app.media.EmojiMatcher

internal class RichEditText(context: Context) : EditText(context) {
    var linkColor = 0
    /** A caret position to restore after the text is replaced; -1 when none is pending. */
    var caretPosition = -1
    var mediaListener: CropCornerDrawFunction? = null
    var contentSlot: ((Uri, String) -> Unit)? = null
    /**
     * Last height sent to mediaListener; it starts at 0, so the first nonzero measured height is
     * always reported.
     */
    private var lastHeight = 0

    fun applyLinkSpans() {
        val editable = text ?: return
        
        // Remove existing icon spans
        val existingSpans = editable.getSpans(0, editable.length, IconSpan::class.java)
        // Clearing first keeps repeated calls from stacking duplicate spans over the same emoji.
        for (span in existingSpans) {
            editable.removeSpan(span)
        }
        
        // Find emoji and apply icon spans
        val matches = EmojiMatcher.findEmojis(editable.toString())
        for (match in matches) {
            val span = IconSpan(context, match.emoji, linkColor)
            val range = match.range
            // match.range is inclusive, so the end is range.last + 1; a match at 3..4 spans [3,
            // 5). The exclusive flags keep text typed at either edge out of the span.
            editable.setSpan(span, range.first, range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val base = super.onCreateInputConnection(outAttrs) ?: return null
        // Declares which image types this field accepts, so the keyboard can offer rich content
        // insertion.
        EditorInfoCompat.setContentMimeTypes(outAttrs, arrayOf("image/gif", "image/png", "image/webp", "image/jpeg"))
        return InputConnectionCompat.createWrapper(base, outAttrs) { inputContentInfo, _, _ ->
            // Hands committed keyboard content (images) to the listener
            val listener = contentSlot
            // With no listener set, the content is reported as not handled.
            if (listener == null) {
                false
            } else {
                // Only the description's first MIME type is forwarded with the URI.
                listener(inputContentInfo.contentUri, inputContentInfo.description.getMimeType(0))
                true
            }
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val layout = layout ?: return
        // A maxLines of zero or less is treated as one line.
        val maxLinesCount = if (maxLines > 0) maxLines else 1
        val lines = layout.lineCount.coerceIn(1, maxLinesCount)
        // The height spans the first line down to the last visible one, plus padding; with 5 lines
        // and maxLines 3, a third-line bottom of 60, a top of 0 and padding 8 + 8, it gives 76.
        val height = paddingTop + (layout.getLineBottom(lines - 1) - layout.getLineTop(0)) + paddingBottom
        if (height != lastHeight) {
            lastHeight = height
            mediaListener?.invoke(height)  // CropCornerDrawFunction kind 15: the composer's height store
            // The posted call runs after this pass ends instead of requesting layout from inside
            // onMeasure.
            post { requestLayout() }
        }
    }
}
