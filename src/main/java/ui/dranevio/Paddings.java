/*
 * Four static float padding constants; largePadding is defined as mediumPadding, so both equal 16.
 */
package ui.dranevio;

/**
 * Padding tokens.
 */
public abstract class Paddings {
    public static final float tinyPadding  = 8;

    public static final float smallPadding = 12;

    public static final float mediumPadding = 16;

    public static final float largePadding  = mediumPadding;
}
