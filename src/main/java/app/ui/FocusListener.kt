package app.ui

import android.view.View

/** Reports the composer field's focus changes to the state's focus callback ([kind] 0). */
internal class FocusListener(private val kind: Int, private val state: TextFieldState) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        @Suppress("UNCHECKED_CAST")
        (state.onSubmit as ((Boolean) -> Any?)?)?.invoke(hasFocus)
    }
}
