/*
 * Declares a composition local compared with structural equality, falling back to what
 * ComposerEmptyValue.INSTANCE yields when no provider supplies a value.
 */
package app.chat.ui2;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.SnapshotStateKt;

public abstract class DefaultPreviewState {
    public static final ProvidableCompositionLocal defaultState = CompositionLocalKt.compositionLocalOf(SnapshotStateKt.structuralEqualityPolicy(), ComposerEmptyValue.INSTANCE);
}
