/*
 * Text watcher that, after each edit, reapplies link spans on the RichEditText and reports the new
 * text through the TextFieldState callback, unless suppressCallback is set.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class TextChangeListener implements TextWatcher {
    public final RichEditText view;
    public final TextFieldState state;

    public TextChangeListener(RichEditText richEditText, TextFieldState textFieldState) {
        this.view = richEditText;
        this.state = textFieldState;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Spans are refreshed even when the callback is suppressed.
        this.view.applyLinkSpans();
        TextFieldState textFieldState = this.state;
        if (!textFieldState.suppressCallback) {
            String text;
            // A null Editable is reported as an empty string.
            if (editable == null || (text = editable.toString()) == null) {
                text = "";
            }
            textFieldState.onValueChange.invoke(text);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
