/*
 * Three float text sizes; subtitleSize reuses bodySize, so both are 14.
 */
package ui.dranevio;

/**
 * Text size tokens.
 */
public abstract class TextSizes {
    public static final float labelSize    = 12;

    public static final float bodySize     = 14;

    public static final float subtitleSize = bodySize;
}
