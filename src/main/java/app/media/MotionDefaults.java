/*
 * Holds a singleton instance and one shared RecentListMap, created once when the class loads.
 */
package app.media;

public final class MotionDefaults {
    public static final MotionDefaults INSTANCE = new MotionDefaults();
    public static final RecentListMap defaultSpring = new RecentListMap(8, 0.75f, false);
}
