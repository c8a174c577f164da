/*
 * Compose side effect that, while in composition, asks the window hosting the current View for the
 * display mode with the highest refresh rate at the current resolution. It restores the previous
 * preference when the effect leaves. PreferredRefreshRateEffect remembers the effect lambda keyed
 * on the View instance and passes it to DisposableEffect. requestHighRefreshRate does the window
 * and display work and returns the undo action.
 */
package app.media;

import app.ui.EffectLambda;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.ScopeUpdateScope;

import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import kotlin.jvm.functions.Function1;

public abstract class RefreshRateEffects {
    public static final void PreferredRefreshRateEffect(Composer composer, int i) {
        Composer composerImpl = composer;
        composerImpl.startRestartGroup(1677541922);
        // With i equal to 0 and skipping allowed, the body is skipped and the effect already in
        // place keeps running.
        if (i == 0 && composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            View view = (View) composerImpl.consume(AndroidCompositionLocals_androidKt.getLocalView());
            composerImpl.startReplaceGroup(1868018939);
            boolean changed = composerImpl.changedInstance(view);
            Object effect = composerImpl.rememberedValue();
            // A new View instance rebuilds the lambda. Through the DisposableEffect key, the old
            // request is then disposed before the new one is applied.
            if (changed || effect == Composer.Companion.getEmpty()) {
                effect = (Function1<androidx.compose.runtime.DisposableEffectScope, androidx.compose.runtime.DisposableEffectResult>) scope -> requestHighRefreshRate(view);
                composerImpl.updateRememberedValue(effect);
            }
            composerImpl.endReplaceGroup();
            EffectsKt.DisposableEffect(view, (Function1) effect, composerImpl, 0);
        }
        ScopeUpdateScope recomposeScope = composerImpl.endRestartGroup();
        if (recomposeScope != null) {
            // The recompose scope gets an EffectLambda built from i, so Compose can rerun this
            // function on its own later.
            recomposeScope.updateScope(new EffectLambda(i, 9));
        }
    }

    /**
     * Asks for the display mode with the highest refresh rate at the current resolution on the
     * window showing the view (a dialog's own window, else the activity's); disposing puts the
     * previous preference back.
     */
    static androidx.compose.runtime.DisposableEffectResult requestHighRefreshRate(View view) {
        android.view.Window window = null;
        if (view.getParent() instanceof androidx.compose.ui.window.DialogWindowProvider) {
            window = ((androidx.compose.ui.window.DialogWindowProvider) view.getParent()).getWindow();
        } else if (view.getContext() instanceof android.app.Activity) {
            window = ((android.app.Activity) view.getContext()).getWindow();
        }
        android.view.Display display = view.getDisplay();
        // Without a window or display, or below API 23 where Display.Mode does not exist, a
        // do-nothing dispose is returned and the window is left untouched.
        if (window == null || display == null || android.os.Build.VERSION.SDK_INT < 23) {
            return () -> { };
        }
        android.view.Display.Mode current = display.getMode();
        android.view.Display.Mode best = current;
        for (android.view.Display.Mode mode : display.getSupportedModes()) {
            // Only modes with the same physical width and height qualify, so the resolution is
            // kept. The strict comparison keeps the current mode on ties. With 1080x2400 modes at
            // 60, 90 and 120 Hz and a 1440x3200 mode at 120 Hz, the 1080x2400 120 Hz mode wins.
            if (mode.getPhysicalWidth() == current.getPhysicalWidth() && mode.getPhysicalHeight() == current.getPhysicalHeight()
                    && mode.getRefreshRate() > best.getRefreshRate()) {
                best = mode;
            }
        }
        final android.view.Window target = window;
        android.view.WindowManager.LayoutParams params = target.getAttributes();
        // The earlier preference is saved before it is overwritten, so dispose can put back
        // whatever mode id the window held.
        final int previous = params.preferredDisplayModeId;
        params.preferredDisplayModeId = best.getModeId();
        target.setAttributes(params);
        // Dispose reads fresh attributes instead of reusing params, so other attribute changes
        // made in the meantime are kept.
        return () -> {
            android.view.WindowManager.LayoutParams restore = target.getAttributes();
            restore.preferredDisplayModeId = previous;
            target.setAttributes(restore);
        };
    }
}
