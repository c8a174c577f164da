/*
 * Focuses a RichEditText and opens the soft keyboard for it. view must be set first.
 * requestFocusAndShowKeyboard focuses at once and posts the keyboard request to the view's queue,
 * where findInputMethodManager looks up the service from the view's context.
 */
package app.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardFocusHelper {
    public RichEditText view;

    public KeyboardFocusHelper() {
    }

    public final void requestFocusAndShowKeyboard() {
        RichEditText richEditText = this.view;
        // With no view attached there is neither a focus request nor a keyboard request.
        if (richEditText == null) {
            return;
        }
        richEditText.requestFocus();
        // DispatchRunnable kind 19 (app/tasks, not in the build): shows the keyboard for the view
        richEditText.post(() -> {
            // This runs later on the view's thread, so the manager is looked up at that point; a
            // null manager skips showing the keyboard.
            InputMethodManager imm = findInputMethodManager();
            if (imm != null) imm.showSoftInput(richEditText, 0);
        });
    }

    public final InputMethodManager findInputMethodManager() {
        Object systemService;
        RichEditText richEditText = this.view;
        if (richEditText == null) {
            return null;
        }
        Context context = richEditText.getContext();
        if (context != null) {
            systemService = context.getSystemService("input_method");
        } else {
            systemService = null;
        }
        // Returns null when the view, its context or an InputMethodManager service is missing.
        return systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
    }

    public KeyboardFocusHelper(int i) {
    }
}
