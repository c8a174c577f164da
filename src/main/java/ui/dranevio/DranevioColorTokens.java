/*
 * Defines colour tokens as static long fields, each computed by ColorKt.Color when the class is
 * initialised. The class has no methods or instance state; its values are fixed once initialised
 * and are read as static fields.
 */
package ui.dranevio;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Colour constants.
 */
public abstract class DranevioColorTokens {
    /**
     * Tokens are longs built by ColorKt.Color from hex literals. The same literal appears under
     * several names (bubbleGreen, textMuted and dividerGray share one), and each is an independent
     * constant, so editing one does not change the others.
     */
    public static final long primaryBlue      = ColorKt.Color(0xFF1E1E1EL);
    public static final long primaryLightBlue = ColorKt.Color(0xFF2C2C2CL);
    public static final long primaryDeepBlue  = ColorKt.Color(0xFF383838L);

    public static final long bubbleGreen = ColorKt.Color(0xFF3390ECL);
    public static final long bubbleGray  = ColorKt.Color(0xFF4FA8F5L);

    public static final long textDark   = ColorKt.Color(0xFF1F6FC9L);
    public static final long textMuted  = ColorKt.Color(0xFF3390ECL);
    public static final long textFaint  = ColorKt.Color(0xFF343434L);
    public static final long white      = ColorKt.Color(0xFFFFFFFFL);

    public static final long barSurface    = ColorKt.Color(0xFFA0A0A0L);
    public static final long barIcon       = ColorKt.Color(0x9EFFFFFFL);
    public static final long dividerGray   = ColorKt.Color(0xFF3390ECL);

    public static final long surfaceDivider   = ColorKt.Color(0xFFE57373L);
    /**
     * These two literals have a small leading byte, so they fit in a positive int and need no L
     * suffix; the value passed equals the suffixed form.
     */
    public static final long translucentWhite  = ColorKt.Color(0x0FFFFFFF);
    public static final long translucentWhiteDeep = ColorKt.Color(0x14FFFFFF);

    public static final long errorRed    = ColorKt.Color(0xFFFF7AA8L);
    public static final long overlayLight = ColorKt.Color(0xFFFFE8F2L);
    public static final long overlayDark  = ColorKt.Color(0xFFFF4D8BL);
    public static final long menuLight   = ColorKt.Color(0xFFFFCCE0L);
    public static final long onlineGreen = ColorKt.Color(0xFF3D1828L);
    public static final long warningAmber = ColorKt.Color(0xFF9C5673L);

    static {
        ColorKt.Color(0xFFD1E4FFL);
        ColorKt.Color(0xFFC1C7CEL);
        ColorKt.Color(0xFFB1D1E5L);
        ColorKt.Color(0xFF0061A4L);
        ColorKt.Color(0xFF535F70L);
        ColorKt.Color(0xFF416276L);
    }
}
