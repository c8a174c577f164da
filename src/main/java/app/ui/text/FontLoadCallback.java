package app.ui.text;

import app.ui.util.UiUtils;

import runtime.MessageSendAction;

import widget.TypefaceHolder;

import android.graphics.Typeface;

/**
 * Pushes a typeface into owner.target, which must be a TypefaceHolder or the cast throws. Does
 * nothing once cancelled, and refreshes only when updateTypeface reports a change.
 */
public final class FontLoadCallback extends UiUtils {
    public final MessageSendAction owner;
    public final Typeface typeface;

    public boolean cancelled;

    public FontLoadCallback(MessageSendAction owner, Typeface typeface) {
        this.typeface = typeface;
        this.owner = owner;
    }

    /**
     * On failure, the typeface given at construction is applied as the fallback.
     */
    @Override
    public void setCurrentIndex(int reason) {
        if (cancelled) {
            return;
        }
        if (((TypefaceHolder) owner.target).updateTypeface(typeface)) {
            ((TypefaceHolder) owner.target).refresh(false);
        }
    }

    @Override
    public void applyTypeface(Typeface typeface, boolean fontWasReady) {
        if (cancelled) {
            return;
        }
        if (((TypefaceHolder) owner.target).updateTypeface(typeface)) {
            ((TypefaceHolder) owner.target).refresh(false);
        }
    }
}
