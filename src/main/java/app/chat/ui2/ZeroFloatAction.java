/*
 * Disposal handler for a Compose DisposableEffect that calls its callback with 0.0f when the
 * effect leaves composition or its keys change. Both kinds take the same path.
 */
package app.chat.ui2;

import androidx.compose.runtime.DisposableEffectResult;
import kotlin.jvm.functions.Function1;

public final class ZeroFloatAction implements DisposableEffectResult {
    public final Function1 callback;
    public final int kind;

    public ZeroFloatAction(int i, Function1 function1) {
        this.kind = i;
        this.callback = function1;
    }

    @Override // androidx.compose.runtime.DisposableEffectResult
    public final void dispose() {
        switch (this.kind) {
            case 0:
                // The callback receives a boxed Float of 0.0, so it must accept a Float argument.
                Float valueOf = 0.0f;
                this.callback.invoke(valueOf);
                return;
            default:
                Float valueOf2 = 0.0f;
                this.callback.invoke(valueOf2);
                return;
        }
    }
}
