/*
 * Applies each asynchronously delivered font to one TextPaint through
 * TextAppearance.applyTypefaceToPaint, then passes it on to a wrapped callback; failures go
 * straight through. TextAppearance.applyFont builds one for fetchFontAsync and binds the context
 * and paint that the later call needs.
 */
package app.ui.text;

import com.google.android.material.resources.TextAppearanceFontCallback;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

public final class FontApplyCallback extends TextAppearanceFontCallback {
    public final Context context;

    public final TextPaint paint;

    public final TextAppearance appearance;

    public final TextAppearanceFontCallback delegate;

    public FontApplyCallback(TextAppearance appearance, Context context, TextPaint paint, TextAppearanceFontCallback delegate) {
        this.appearance = appearance;
        this.context = context;
        this.paint = paint;
        this.delegate = delegate;
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        delegate.onFontRetrievalFailed(reason);
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fontWasReady) {
        // The paint is updated before forwarding, so the delegate already sees the new typeface on
        // it.
        appearance.applyTypefaceToPaint(context, paint, typeface);
        delegate.onFontRetrieved(typeface, fontWasReady);
    }
}
