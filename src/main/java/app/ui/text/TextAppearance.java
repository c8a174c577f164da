/*
 * Reads a text-appearance style once into fields, resolves a Typeface for it and writes size,
 * colours, shadow, typeface and letter spacing into a TextPaint. The font field is shared state
 * filled by loadFont, resolveTypeface and ResourceFontCallback, and fontLoaded marks it settled so
 * loadFont stops loading. applyDrawState is the full entry point: it calls applyFont, which either
 * loads a resource font at once or applies a fallback family and lets fetchFontAsync replace it
 * later through FontApplyCallback.
 */
package app.ui.text;

import com.google.android.material.resources.MaterialResources;

import com.google.android.material.resources.TypefaceUtils;

import com.google.android.material.resources.TextAppearanceFontCallback;

import com.google.android.material.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.content.res.ResourcesCompat.FontCallback;

public final class TextAppearance {
    public float textSize;
    public final ColorStateList textColor;
    public final int textStyle;
    public final int fontFamily;
    public final int fontResId;
    public final float letterSpacing;

    public final String fontFamilyName;

    public final ColorStateList shadowColor;

    public final float shadowDx;

    public final float shadowDy;

    public final float shadowRadius;

    public final boolean hasLetterSpacing;

    public Typeface font;

    public boolean fontLoaded = false;

    public TextAppearance(Context context, int styleResId) {
        // Attributes are read by index into R.styleable.TextAppearance, so the indices must stay
        // in step with that styleable.
        TypedArray attributes = context.obtainStyledAttributes(styleResId, R.styleable.TextAppearance);
        textSize = attributes.getDimension(0, 0.0F);
        textColor = MaterialResources.getColorStateList(context, attributes, 3);
        MaterialResources.getColorStateList(context, attributes, 4);
        MaterialResources.getColorStateList(context, attributes, 5);
        textStyle = attributes.getInt(2, 0);
        // The default of 1 means a style without this attribute resolves to SANS_SERIF in
        // resolveTypeface.
        fontFamily = attributes.getInt(1, 1);
        // Index 12 wins whenever the style sets it; otherwise index 10 is used, and both the
        // resource id and the family name come from the same chosen index.
        int fontIndex = 12;
        if (!attributes.hasValue(12)) {
            fontIndex = 10;
        }

        fontResId = attributes.getResourceId(fontIndex, 0);
        fontFamilyName = attributes.getString(fontIndex);
        attributes.getBoolean(14, false);
        shadowColor = MaterialResources.getColorStateList(context, attributes, 6);
        shadowDx = attributes.getFloat(7, 0.0F);
        shadowDy = attributes.getFloat(8, 0.0F);
        shadowRadius = attributes.getFloat(9, 0.0F);
        // The first array is recycled before the second one is obtained for the letter-spacing
        // attribute.
        attributes.recycle();
        TypedArray spacingAttributes = context.obtainStyledAttributes(styleResId, R.styleable.MaterialTextAppearance);
        // Recorded separately so applyTypefaceToPaint leaves the paint's letter spacing alone when
        // the style does not set it, instead of writing 0.
        hasLetterSpacing = spacingAttributes.hasValue(0);
        letterSpacing = spacingAttributes.getFloat(0, 0.0F);
        spacingAttributes.recycle();
    }

    /**
     * Fills font only while it is null, so a loaded font is never overwritten: first from the
     * family name, then from the fontFamily code, where 1 is sans serif, 2 serif, 3 monospace and
     * any other value the default.
     */
    public void resolveTypeface() {
        if (this.font == null && this.fontFamilyName != null) {
            this.font = Typeface.create(this.fontFamilyName, this.textStyle);
        }

        if (this.font == null) {
            switch (this.fontFamily) {
                case 1:
                    this.font = Typeface.SANS_SERIF;
                    break;
                case 2:
                    this.font = Typeface.SERIF;
                    break;
                case 3:
                    this.font = Typeface.MONOSPACE;
                    break;
                default:
                    this.font = Typeface.DEFAULT;
            }

            // The chosen family is restyled so textStyle applies on the fallback path too.
            this.font = Typeface.create(this.font, this.textStyle);
        }

    }

    public Typeface loadFont(Context context) {
        if (fontLoaded) {
            return this.font;
        }
        // A restricted context skips loading entirely; the fallback below still fills font.
        if (!context.isRestricted()) {
            try {
                int id = fontResId;
                ThreadLocal cache = ResourcesCompat.sTempTypedValue;
                Typeface loaded = context.isRestricted() ? null : ResourcesCompat.loadFont(context, id, new TypedValue(), 0, null, false, false);
                // Assigned even when null, so resolveTypeface below supplies the fallback.
                font = loaded;
                if (loaded != null) {
                    font = Typeface.create(loaded, textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException ignored) {
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + fontFamilyName, e);
            }
        }

        // Runs on every path, including after a swallowed exception, so fontLoaded is only set
        // once font is non-null.
        resolveTypeface();
        this.fontLoaded = true;
        return this.font;
    }

    /**
     * The callback gets onFontRetrieved(font, true) when the font is settled now. Otherwise
     * ResourceFontCallback reports later, or setCurrentIndex onFontRetrievalFailed receives -4 for a restricted context,
     * 1 for a missing resource, or -3 for other errors.
     */
    public void fetchFontAsync(Context context, final TextAppearanceFontCallback callback) {
        // A font that can be had at once is loaded here; otherwise a fallback is set so the
        // callback always gets a non-null font.
        if (hasFontResource(context)) {
            loadFont(context);
        } else {
            resolveTypeface();
        }
        int id = fontResId;
        // Id 0 means there is nothing to fetch, so the fallback counts as final and is reported at
        // once with fontWasReady true.
        if (id == 0) {
            fontLoaded = true;
        }
        if (fontLoaded) {
            callback.onFontRetrieved(font, true);
        } else {
            try {
                FontCallback fontCallback = new ResourceFontCallback(this, callback);
                ThreadLocal cache = ResourcesCompat.sTempTypedValue;
                if (context.isRestricted()) {
                    fontCallback.fail(-4);
                } else {
                    ResourcesCompat.loadFont(context, id, new TypedValue(), 0, fontCallback, false, false);
                }
            } catch (Resources.NotFoundException e) {
                // Marked loaded so a missing resource is not retried by later calls.
                fontLoaded = true;
                callback.onFontRetrievalFailed(1);
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + fontFamilyName, e);
                fontLoaded = true;
                callback.onFontRetrievalFailed(-3);
            }
        }

    }

    /**
     * True only for a nonzero resource id that ResourcesCompat turns into a Typeface; a restricted
     * context always yields false.
     */
    public boolean hasFontResource(Context context) {
        boolean found = false;
        int id = fontResId;
        if (id != 0) {
            ThreadLocal cache = ResourcesCompat.sTempTypedValue;
            // The local font shadows the field, so this probe never changes the stored font.
            Typeface font = context.isRestricted() ? null : ResourcesCompat.loadFont(context, id, new TypedValue(), 0, null, false, true);
            if (font != null) {
                found = true;
            }
        }

        return found;
    }

    public void applyDrawState(Context context, TextPaint paint, TextAppearanceFontCallback callback) {
        applyFont(context, paint, callback);
        ColorStateList colors = textColor;
        int color;
        // The colour is picked for the paint's current drawableState, falling back to the list's
        // default colour.
        if (colors != null) {
            color = colors.getColorForState(paint.drawableState, colors.getDefaultColor());
        } else {
            // The ARGB value of opaque black, used when the style gives no text colour.
            color = -16777216;
        }

        paint.setColor(color);
        colors = shadowColor;
        if (colors != null) {
            color = colors.getColorForState(paint.drawableState, colors.getDefaultColor());
        } else {
            // A colour of 0 is fully transparent, so the shadow layer draws nothing when no shadow
            // colour is set.
            color = 0;
        }

        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, color);
    }

    public void applyFont(Context context, TextPaint paint, TextAppearanceFontCallback callback) {
        if (hasFontResource(context)) {
            this.applyTypefaceToPaint(context, paint, loadFont(context));
        } else {
            resolveTypeface();
            this.applyTypefaceToPaint(context, paint, font);
            fetchFontAsync(context, new FontApplyCallback(this, context, paint, callback));
        }

    }

    public void applyTypefaceToPaint(Context context, TextPaint paint, Typeface typeface) {
        // Null from the adjustment means the original typeface is kept.
        Typeface adjusted = TypefaceUtils.maybeCopyWithFontWeightAdjustment(context.getResources().getConfiguration(), typeface);
        if (adjusted != null) {
            typeface = adjusted;
        }

        paint.setTypeface(typeface);
        // Styles requested but missing from the typeface are faked on the paint.
        int missingStyle = (~typeface.getStyle()) & textStyle;
        // Example: textStyle 3 (bold and italic) on a typeface whose style is 1 gives ~1 & 3 = 2,
        // so no fake bold but a skew of -0.25 for fake italic.
        paint.setFakeBoldText((missingStyle & 1) != 0);
        float skew;
        if ((missingStyle & 2) != 0) {
            skew = -0.25F;
        } else {
            skew = 0.0F;
        }

        paint.setTextSkewX(skew);
        // Size comes from the style and is 0 if the style left it unset.
        paint.setTextSize(textSize);
        if (hasLetterSpacing) {
            paint.setLetterSpacing(this.letterSpacing);
        }

    }
}
