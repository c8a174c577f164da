/*
 * Fixed choice lists of video heights, starting with 0, and of refresh rates 30 and 60. Both are
 * created once when the class loads.
 */
package app.media;

import kotlin.collections.CollectionsKt;

import java.util.List;

public abstract class QualityOptions {
    public static final List<Integer> videoHeights = CollectionsKt.listOf(new Integer[]{0, 360, 480, 720, 1080});
    public static final List<Integer> refreshRates = CollectionsKt.listOf(new Integer[]{30, 60});
}
