package app.media;

import app.chat.ui2.DisposableEffects;
import app.ui.EffectLambda;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.ScopeUpdateScope;

import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import kotlin.jvm.functions.Function1;

public abstract class RefreshRateEffects {
    /**
     * Installs a view-bound effect, rebuilt when the view changes, that is removed when it leaves
     * composition.
     */
    public static final void PreferredRefreshRateEffect(Composer composer, int i) {
        Composer composerImpl = composer;
        composerImpl.startRestartGroup(1677541922);
        // Skips when no params changed and the composer allows skipping.
        if (i == 0 && composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            View view = (View) composerImpl.consume(AndroidCompositionLocals_androidKt.getLocalView());
            composerImpl.startReplaceGroup(1868018939);
            boolean changed = composerImpl.changedInstance(view);
            Object effect = composerImpl.rememberedValue();
            if (changed || effect == Composer.Companion.getEmpty()) {
                effect = new DisposableEffects(view, 4);
                composerImpl.updateRememberedValue(effect);
            }
            composerImpl.endReplaceGroup();
            EffectsKt.DisposableEffect(view, (Function1) effect, composerImpl, 0);
        }
        ScopeUpdateScope recomposeScope = composerImpl.endRestartGroup();
        if (recomposeScope != null) {
            // Restart lambda passes the same params back so the effect recomposes unchanged.
            recomposeScope.updateScope(new EffectLambda(i, 9));
        }
    }
}
