package app.ui.text;

import com.google.android.material.resources.TextAppearanceFontCallback;

import runtime.MessageSendAction;

import com.google.android.material.internal.CollapsingTextHelper;

import android.graphics.Typeface;

/**
 * Pushes a typeface into owner.target, which must be a CollapsingTextHelper or the cast throws. Does
 * nothing once cancelled, and refreshes only when updateTypeface reports a change.
 */
public final class FontLoadCallback extends TextAppearanceFontCallback {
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
    public void onFontRetrievalFailed(int reason) {
        if (cancelled) {
            return;
        }
        if (((CollapsingTextHelper) owner.target).setCollapsedTypefaceInternal(typeface)) {
            ((CollapsingTextHelper) owner.target).recalculate(false);
        }
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fontWasReady) {
        if (cancelled) {
            return;
        }
        if (((CollapsingTextHelper) owner.target).setCollapsedTypefaceInternal(typeface)) {
            ((CollapsingTextHelper) owner.target).recalculate(false);
        }
    }
}
