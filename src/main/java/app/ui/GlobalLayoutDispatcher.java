/*
 * Global-layout listener that forwards each layout pass to one target, chosen by type. Type 0
 * invokes a ContextActionLambda; any other value calls the AndroidComposeView's onGlobalLayout.
 * target must match the type, or the cast throws ClassCastException.
 */
package app.ui;

import android.view.ViewTreeObserver;

public final class GlobalLayoutDispatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int type;
    public final Object target;

    public GlobalLayoutDispatcher(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onGlobalLayout() {
        switch (this.type) {
            case 0:
                ((ContextActionLambda) this.target).invoke();
                break;
            default:
                ((androidx.compose.ui.platform.AndroidComposeView) this.target).onGlobalLayout();
                break;
        }
    }
}
