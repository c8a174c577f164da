package ui.dranevio;

import graphics.ColorFactory;

/**
 * Colour constants.
 */
public abstract class DranevioColorTokens {
    /**
     * Tokens are longs built by ColorFactory from hex literals. The same literal appears under
     * several names (bubbleGreen, textMuted and dividerGray share one), and each is an independent
     * constant, so editing one does not change the others.
     */
    public static final long primaryBlue      = ColorFactory.fromLong(0xFF1E1E1EL);
    public static final long primaryLightBlue = ColorFactory.fromLong(0xFF2C2C2CL);
    public static final long primaryDeepBlue  = ColorFactory.fromLong(0xFF383838L);

    public static final long bubbleGreen = ColorFactory.fromLong(0xFF3390ECL);
    public static final long bubbleGray  = ColorFactory.fromLong(0xFF4FA8F5L);

    public static final long textDark   = ColorFactory.fromLong(0xFF1F6FC9L);
    public static final long textMuted  = ColorFactory.fromLong(0xFF3390ECL);
    public static final long textFaint  = ColorFactory.fromLong(0xFF343434L);
    public static final long white      = ColorFactory.fromLong(0xFFFFFFFFL);

    public static final long barSurface    = ColorFactory.fromLong(0xFFA0A0A0L);
    public static final long barIcon       = ColorFactory.fromLong(0x9EFFFFFFL);
    public static final long dividerGray   = ColorFactory.fromLong(0xFF3390ECL);

    public static final long surfaceDivider   = ColorFactory.fromLong(0xFFE57373L);
    /**
     * These two tokens go through fromInt while every other token uses fromLong; keep the factory
     * matched to the literal when editing.
     */
    public static final long translucentWhite  = ColorFactory.fromInt(0x0FFFFFFF);
    public static final long translucentWhiteDeep = ColorFactory.fromInt(0x14FFFFFF);

    public static final long errorRed    = ColorFactory.fromLong(0xFFFF7AA8L);
    public static final long overlayLight = ColorFactory.fromLong(0xFFFFE8F2L);
    public static final long overlayDark  = ColorFactory.fromLong(0xFFFF4D8BL);
    public static final long menuLight   = ColorFactory.fromLong(0xFFFFCCE0L);
    public static final long onlineGreen = ColorFactory.fromLong(0xFF3D1828L);
    public static final long warningAmber = ColorFactory.fromLong(0xFF9C5673L);

    static {
        ColorFactory.fromLong(0xFFD1E4FFL);
        ColorFactory.fromLong(0xFFC1C7CEL);
        ColorFactory.fromLong(0xFFB1D1E5L);
        ColorFactory.fromLong(0xFF0061A4L);
        ColorFactory.fromLong(0xFF535F70L);
        ColorFactory.fromLong(0xFF416276L);
    }
}
