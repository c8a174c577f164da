/*
 * Configures a RichEditText when invoked, in this order: colours and hint, a cursor tinted to a
 * given colour, the content callback, then the text itself. Newer platforms tint the cursor
 * through the public API, and older ones go through private editor fields. Any failure during
 * tinting leaves the default cursor. Text is written only when it differs, and the shared state's
 * suppressCallback flag is raised around the write so it is not taken for typing.
 */
package app.ui

import android.annotation.SuppressLint
import android.os.Build
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import java.lang.reflect.Array

internal class CaptionEditTextInit(
    private val textColor: Color,
    private val hintColor: Color,
    private val hint: String,
    private val cursorColor: Color,
    private val onTextChange: (android.net.Uri, String) -> Unit,
    private val text: String,
    private val textState: TextFieldState
) : (RichEditText) -> Unit {
    @SuppressLint("SoonBlockedPrivateApi")
    override fun invoke(et: RichEditText) {
        et.setTextColor(textColor.toArgb())
        et.setHintTextColor(hintColor.toArgb())
        et.setHint(hint)
        val color = cursorColor.toArgb()
        try {
            val density = et.resources.displayMetrics.density
            // The cursor is at least 2 px wide: density 2.75 gives 5 px, and density 0.75 gives 1
            // px, which is raised to 2.
            val widthPx = (2f * density).toInt().coerceAtLeast(2)
            if (Build.VERSION.SDK_INT >= 29) {
                et.setTextCursorDrawable(
                    GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        setColor(color)
                        setSize(widthPx, 0)
                    }
                )
            } else {
                // Older platforms have no public cursor API, so the editor's private drawables are tinted
                val resField = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                resField.isAccessible = true
                val resId = resField.getInt(et)
                val editorField = TextView::class.java.getDeclaredField("mEditor")
                editorField.isAccessible = true
                val editor = editorField.get(et)
                // mutate() keeps the colour filter from reaching other users of the same resource
                // drawable.
                val drawable = AppCompatResources.getDrawable(et.getContext(), resId)?.mutate()
                drawable?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                // The same tinted drawable fills both slots of the two-element array stored in the
                // editor.
                val drawablesArray = Array.newInstance(Drawable::class.java, 2)
                java.lang.reflect.Array.set(drawablesArray, 0, drawable)
                java.lang.reflect.Array.set(drawablesArray, 1, drawable)
                val cursorField = editor.javaClass.getDeclaredField("mCursorDrawable")
                cursorField.isAccessible = true
                cursorField.set(editor, drawablesArray)
            }
        } catch (_: Exception) {
        }
        et.contentSlot = onTextChange
        // Skipping equal text keeps the caret and selection where the user left them.
        if (et.getText()?.toString() != text) {
            // Keep the programmatic update from being reported as user input
            textState.suppressCallback = true
            et.setText(text)
            // setText resets the selection, so the caret is placed after the last character.
            et.setSelection(text.length)
            et.applyLinkSpans()
            textState.suppressCallback = false
        }
    }
}
