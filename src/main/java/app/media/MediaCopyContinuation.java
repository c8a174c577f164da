/*
 * Coroutine frame for FileUtils.copyMedia. Its fields keep the context, the boxed values, the
 * file, a flag and a long across suspension.
 */
package app.media;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
import files.FileUtils;

import java.io.File;

public final class MediaCopyContinuation extends ContinuationImpl {
    public Context L$0;
    public Integer L$1;
    public Long L$2;
    public File L$3;
    public boolean Z$0;
    public long J$0;
    public Object result;
    public int label;

    public MediaCopyContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label tells copyMedia that it is resuming this frame, and the result
        // field carries the value it resumed with.
        this.label |= Integer.MIN_VALUE;
        return FileUtils.copyMedia(null, null, null, false, 0L, null, this);
    }
}
