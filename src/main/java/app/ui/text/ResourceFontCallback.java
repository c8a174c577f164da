/*
 * Adapts an androidx ResourcesCompat.FontCallback to a Material TextAppearanceFontCallback for
 * TextAppearance.fetchFontAsync. Either outcome sets fontLoaded, so later loadFont calls return
 * the stored font instead of loading again. On success the font is first restyled with textStyle
 * and stored.
 */
package app.ui.text;

import com.google.android.material.resources.TextAppearanceFontCallback;

import androidx.core.content.res.ResourcesCompat.FontCallback;

import android.graphics.Typeface;

public final class ResourceFontCallback extends FontCallback {
    public final TextAppearance textAppearance;

    public final TextAppearanceFontCallback callback;

    public ResourceFontCallback(TextAppearance textAppearance, TextAppearanceFontCallback callback) {
        this.textAppearance = textAppearance;
        this.callback = callback;
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        textAppearance.fontLoaded = true;
        callback.onFontRetrievalFailed(reason);
    }

    @Override
    public void onFontRetrieved(Typeface typeface) {
        textAppearance.font = Typeface.create(typeface, textAppearance.textStyle);
        textAppearance.fontLoaded = true;
        Typeface loadedFont = textAppearance.font;
        // fontWasReady is false because the font arrived after fetchFontAsync had already
        // returned.
        callback.onFontRetrieved(loadedFont, false);
    }
}
