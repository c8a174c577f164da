/*
 * Composable that runs a side effect against the current Android View after each applied
 * composition. It reads LocalView and remembers a ParentWindowAction built from that view until
 * the view instance changes. It hands that action to SideEffect, and a restart lambda lets Compose
 * run it again.
 */
package app.ui;

import android.view.View;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import kotlin.jvm.functions.Function0;

public abstract class EdgeToEdgeDialogEffectKt {
    public static final void EdgeToEdgeDialogEffect(Composer composer, int i) {
        Composer composerImpl = composer;
        composerImpl.startRestartGroup(-2084056018);
        // Skipping happens only when i is 0 and the composer reports that it may skip.
        if (i == 0 && composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            View view = (View) composerImpl.consume(AndroidCompositionLocals_androidKt.getLocalView());
            composerImpl.startReplaceGroup(-733134426);
            boolean changed = composerImpl.changedInstance(view);
            Object remembered = composerImpl.rememberedValue();
            // changedInstance compares by identity, so a different View instance builds a new
            // action and the same one reuses the cached action.
            if (changed || remembered == Composer.Companion.getEmpty()) {
                remembered = new ParentWindowAction(0, view);
                composerImpl.updateRememberedValue(remembered);
            }
            composerImpl.endReplaceGroup();
            androidx.compose.runtime.EffectsKt.SideEffect((Function0) remembered, composerImpl, 0);
        }
        ScopeUpdateScope scope = composerImpl.endRestartGroup();
        if (scope == null) {
            return;
        }
        // The restart lambda receives the same i, so the rerun makes the same skip decision.
        scope.updateScope(new EffectLambda(i, 0));
    }
}
