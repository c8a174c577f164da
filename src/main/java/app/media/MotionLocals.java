/*
 * Declares two composition locals that use structural equality and read as null when no provider
 * is present. ConnectionUtils reads policyLocal to obtain its DranevioController.
 */
package app.media;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.SnapshotStateKt;

public abstract class MotionLocals {
    public static final ProvidableCompositionLocal tierLocal;
    public static final ProvidableCompositionLocal policyLocal;

    static {
        SnapshotMutationPolicy policy = SnapshotStateKt.structuralEqualityPolicy();
        // Because the default factory returns null, code that reads either local outside a
        // provider must handle a missing value.
        tierLocal = CompositionLocalKt.compositionLocalOf(policy, (kotlin.jvm.functions.Function0<Object>) () -> null);
        policyLocal = CompositionLocalKt.compositionLocalOf(policy, (kotlin.jvm.functions.Function0<Object>) () -> null);
    }
}
