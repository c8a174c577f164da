package app.media;

import animation.Easing;

/**
 * Cubic Bezier curves given as the x and y of the first and second control points.
 */
public abstract class EasingCurves {
    public static final Easing easeIn;
    public static final Easing easeInOut;
    public static final Easing easeInStrong;
    public static final Easing easeOut;
    public static final Easing easeOutBack;
    public static final Easing easeOutQuint;
    public static final Easing easeOutStrong;

    static {
        // This curve is built but never assigned to a field.
        Easing easing = new Easing(0.25f, 0.1f, 0.25f, 1.0f);
        Easing easing2 = new Easing(0.0f, 0.0f, 0.58f, 1.0f);
        easeOut = easing2;
        Easing easing3 = new Easing(0.23f, 1.0f, 0.32f, 1.0f);
        easeOutQuint = easing3;
        Easing easing4 = new Easing(0.42f, 0.0f, 1.0f, 1.0f);
        easeIn = easing4;
        Easing easing5 = new Easing(0.42f, 0.0f, 0.58f, 1.0f);
        easeInOut = easing5;
        // A y of 1.56 above 1 makes the motion overshoot before settling.
        Easing easing6 = new Easing(0.34f, 1.56f, 0.64f, 1.0f);
        easeOutBack = easing6;
        Easing easing7 = new Easing(0.05f, 0.7f, 0.1f, 1.0f);
        easeOutStrong = easing7;
        // End y of 0.15 means this curve finishes well below 1 at t=1.
        Easing easing8 = new Easing(0.3f, 0.0f, 0.8f, 0.15f);
        easeInStrong = easing8;
    }
}
