/*
 * Keeps the saved context, result and resume label for UpdateScreens.downloadAndInstall while it
 * is suspended.
 */
package app.ui;

import android.content.Context;

public final class ContextLoadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Context context;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label, the usual Kotlin marker for a resumed call, before
        // re-entering downloadAndInstall with this continuation.
        this.label |= Integer.MIN_VALUE;
        return UpdateScreens.downloadAndInstall(null, null, this);
    }

    public ContextLoadContinuation(kotlin.coroutines.Continuation continuation) {
        super(continuation);
    }
}
