/*
 * Builds a RichEditText for a given Context and applies fixed text size, gravity, IME, input type
 * and scrolling settings. It attaches a text-change listener and a focus listener that share the
 * same TextFieldState, and wires the content slot and a media listener that uses the int state. It
 * then assigns the view to the KeyboardFocusHelper before returning it, so each call creates a
 * fresh view and replaces the helper's reference.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import app.dispatch.CropCornerDrawFunction
import kotlin.jvm.internal.Lambda

internal class TextFieldFactory(
    private val textSize: Float,
    private val maxLines: Int,
    private val paddingDp: Float,
    private val contentSlot: (android.net.Uri, String) -> Unit,
    private val holder: KeyboardFocusHelper,
    private val state: TextFieldState,
    private val store: MutableIntState,
) : (Context) -> RichEditText {

    override fun invoke(functor: Context): RichEditText {
        val context = functor as Context
        val richEditText = RichEditText(context)
        richEditText.caretPosition = -1
        richEditText.background = null
        richEditText.setIncludeFontPadding(false)
        richEditText.setTextSize(2, textSize)
        richEditText.setGravity(8388627)
        richEditText.setImeOptions(268435456)
        richEditText.setInputType(147457)
        // Multi-line input is capped at maxLines, and vertical scrolling with a scrollbar reaches
        // the rest.
        richEditText.setSingleLine(false)
        richEditText.setHorizontallyScrolling(false)
        richEditText.setMaxLines(maxLines)
        richEditText.setVerticalScrollBarEnabled(true)
        richEditText.setPadding(0, 0, 0, 0)
        // The dp value times the scaled density is truncated to an Int; for example, 4 × 2.625 =
        // 10.5 becomes 10.
        val scaledDensity = richEditText.resources.displayMetrics.scaledDensity
        richEditText.linkColor = (paddingDp * scaledDensity).toInt()
        richEditText.addTextChangedListener(
            TextChangeListener(
                richEditText,
                state
            )
        )
        // Both listeners receive the same state object, so text edits and focus changes report
        // into one place.
        val focusListener = FocusListener(0, state)
        richEditText.setOnFocusChangeListener(focusListener)
        richEditText.contentSlot = contentSlot
        richEditText.mediaListener = CropCornerDrawFunction(15, store)
        holder.view = richEditText
        return richEditText
    }
}
