package app.ui.text;

import app.ui.util.UiUtils;

import fonts.FontResultCallback;

import android.graphics.Typeface;

public final class ResourceFontCallback extends FontResultCallback {
    public final TextAppearance textAppearance;

    public final UiUtils callback;

    public ResourceFontCallback(TextAppearance textAppearance, UiUtils callback) {
        this.textAppearance = textAppearance;
        this.callback = callback;
    }

    /**
     * fontLoaded is set on failure too, so loadFont stops retrying and returns whatever font is
     * already resolved.
     */
    @Override
    public void onFailed(int reason) {
        textAppearance.fontLoaded = true;
        callback.setCurrentIndex(reason);
    }

    @Override
    public void onLoaded(Typeface typeface) {
        // The loaded font is restyled with textStyle before the callback sees it, so the
        // appearance's bold or italic is kept.
        textAppearance.font = Typeface.create(typeface, textAppearance.textStyle);
        textAppearance.fontLoaded = true;
        Typeface loadedFont = textAppearance.font;
        callback.applyTypeface(loadedFont, false);
    }
}
