/*
 * Shared cubic Bezier easing curves, created once when the class loads. Each takes control points
 * x1, y1, x2, y2, with the curve fixed at (0,0) and (1,1). Any animation that uses a curve reads
 * the same instance.
 */
package app.media;

import androidx.compose.animation.core.CubicBezierEasing;

public abstract class EasingCurves {
    public static final CubicBezierEasing easeIn;
    public static final CubicBezierEasing easeInOut;
    public static final CubicBezierEasing easeInStrong;
    public static final CubicBezierEasing easeOut;
    public static final CubicBezierEasing easeOutBack;
    public static final CubicBezierEasing easeOutQuint;
    public static final CubicBezierEasing easeOutStrong;
    public static final CubicBezierEasing standard;

    static {
        // standard rises gently and eases out. Changing these numbers alters every animation that
        // refers to it.
        CubicBezierEasing easing = new CubicBezierEasing(0.25f, 0.1f, 0.25f, 1.0f);
        standard = easing;
        CubicBezierEasing easing2 = new CubicBezierEasing(0.0f, 0.0f, 0.58f, 1.0f);
        easeOut = easing2;
        CubicBezierEasing easing3 = new CubicBezierEasing(0.23f, 1.0f, 0.32f, 1.0f);
        easeOutQuint = easing3;
        CubicBezierEasing easing4 = new CubicBezierEasing(0.42f, 0.0f, 1.0f, 1.0f);
        easeIn = easing4;
        CubicBezierEasing easing5 = new CubicBezierEasing(0.42f, 0.0f, 0.58f, 1.0f);
        easeInOut = easing5;
        // A y1 of 1.56 lies above 1, so the value overshoots the end point before settling back
        // onto it.
        CubicBezierEasing easing6 = new CubicBezierEasing(0.34f, 1.56f, 0.64f, 1.0f);
        easeOutBack = easing6;
        CubicBezierEasing easing7 = new CubicBezierEasing(0.05f, 0.7f, 0.1f, 1.0f);
        easeOutStrong = easing7;
        // y2 is only 0.15, so output stays low for most of the run and then climbs steeply to 1 at
        // the end.
        CubicBezierEasing easing8 = new CubicBezierEasing(0.3f, 0.0f, 0.8f, 0.15f);
        easeInStrong = easing8;
    }
}
