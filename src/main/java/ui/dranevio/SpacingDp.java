/*
 * Four static float size constants, from 88 down to 32, declared largest first.
 */
package ui.dranevio;

public abstract class SpacingDp {
    public static final float lightSize = 88;
    public static final float mediumSize = 56;
    public static final float smallSize = 40;
    public static final float defaultSize = 32;
}
