/*
 * Coroutine frame for FileUtils.copyUriToTempFile. Its fields hold locals across suspension, and
 * invokeSuspend stores the resumed result and calls back into that method with this frame.
 */
package app.media;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
import files.FileUtils;

import java.io.File;

public final class FileContinuation extends ContinuationImpl {
    public Context L$0;
    public File L$1;
    public int I$0;
    public Object result;
    public int label;

    public FileContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks the frame as resumed, so the called method continues
        // from its saved state rather than starting fresh.
        this.label |= Integer.MIN_VALUE;
        return FileUtils.copyUriToTempFile(null, null, 0, this);
    }
}
