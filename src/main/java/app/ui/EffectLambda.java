package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.media.RefreshRateEffects;

/**
 * Restart lambda of the parameterless effect composables: recomposing the scope calls the effect
 * again with the saved changed flags. Kind 9 is PreferredRefreshRateEffect; kind 0
 * (EdgeToEdgeDialogEffect) is to be added here when that effect comes into the build.
 */
public final class EffectLambda implements kotlin.jvm.functions.Function2<Composer, Integer, kotlin.Unit> {
    public final int changed;
    public final int kind;

    public EffectLambda(int changed, int kind) {
        this.changed = changed;
        this.kind = kind;
    }

    @Override
    public kotlin.Unit invoke(Composer composer, Integer force) {
        int flags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        switch (kind) {
            default:
                RefreshRateEffects.PreferredRefreshRateEffect(composer, flags);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
