/*
 * Maps Lifecycle.Event ordinals to switch keys: ON_RESUME to 1, ON_PAUSE to 2, and every other
 * event to 0. Each entry is set in its own try, so a missing constant leaves only its slot at 0.
 */
package app.chat.ui;

import androidx.lifecycle.Lifecycle;

public abstract class LifecycleEventMap {

    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[Lifecycle.Event.values().length];
        try {
            iArr[Lifecycle.Event.ON_RESUME.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[Lifecycle.Event.ON_PAUSE.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
