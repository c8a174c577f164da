package app.ui.text;

import app.ui.util.UiUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * Updates the paint before forwarding to the delegate, so the delegate always sees a paint that
 * already has the new typeface. Failures pass straight through.
 */
public final class FontApplyCallback extends UiUtils {
    public final Context context;

    public final TextPaint paint;

    public final TextAppearance appearance;

    public final UiUtils delegate;

    public FontApplyCallback(TextAppearance appearance, Context context, TextPaint paint, UiUtils delegate) {
        this.appearance = appearance;
        this.context = context;
        this.paint = paint;
        this.delegate = delegate;
    }

    @Override
    public void setCurrentIndex(int reason) {
        delegate.setCurrentIndex(reason);
    }

    @Override
    public void applyTypeface(Typeface typeface, boolean fontWasReady) {
        appearance.applyTypefaceToPaint(context, paint, typeface);
        delegate.applyTypeface(typeface, fontWasReady);
    }
}
