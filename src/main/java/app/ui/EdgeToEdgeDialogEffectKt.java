package app.ui;

import android.view.View;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import P7.Function0;

public abstract class EdgeToEdgeDialogEffectKt {
    public static final void EdgeToEdgeDialogEffect(J0.p_2 composer, int i) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.Z(-2084056018);
        // i == 0 means no forced change, so the effect may skip when the composer allows.
        if (i == 0 && composerImpl.E()) {
            composerImpl.R();
        } else {
            View view = (View) composerImpl.l(AndroidCompositionLocals_androidKt.f);
            composerImpl.Y(-733134426);
            // A new host view gets a new action; the same view reuses the remembered one.
            boolean changed = composerImpl.i(view);
            Object remembered = composerImpl.N();
            if (changed || remembered == J0.o_2.a) {
                remembered = new ParentWindowAction(view, 0);
                composerImpl.h0(remembered);
            }
            composerImpl.r(false);
            // SideEffect runs the action after each successful composition, not during it.
            J0.S_2.SideEffect((Function0) remembered, composerImpl, 0);
        }
        J0.B0_2 scope = composerImpl.v();
        if (scope == null) {
            return;
        }
        // Restart reruns with the same change flags when this scope is invalidated.
        scope.d = new EffectLambda(i, 0);
    }
}
