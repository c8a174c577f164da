/*
 * Two static float margin constants; the abstract class only groups them.
 */
package ui.dranevio;

/**
 * Margin tokens.
 */
public abstract class Margins {
    public static final float smallMargin  = 18;

    public static final float mediumMargin = 22;
}
