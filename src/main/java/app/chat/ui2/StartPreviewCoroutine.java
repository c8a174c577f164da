/*
 * Starts four concurrent child coroutines in the scope it was created with: rotationReset and
 * scaleReset bodies from CropResetPiecesKt, a ProgressAnimation and an AnimateBoundsRange. All
 * four share alphaState, and the bounds animation also gets sizeState, visibleState and
 * offsetValue. invokeSuspend does not wait for them. It returns at once with the Job of the last
 * launch, while the children keep running until they finish or the scope is cancelled.
 */
package app.chat.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StartPreviewCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState alphaState;
    public final long durationMs;
    public final float initialAlpha;
    public final float initialSize;
    /**
     * Filled by create from the first invoke argument; invokeSuspend casts it to CoroutineScope,
     * so the body must be entered through invoke or create.
     */
    public Object scope;
    public final MutableState sizeState;
    public final androidx.compose.ui.geometry.Rect offsetValue;
    public final MutableState visibleState;

    public StartPreviewCoroutine(float f, MutableState mutableState, float f2, long j, androidx.compose.ui.geometry.Rect offsetValue, MutableState mutableState2, MutableState mutableState3, Continuation completion) {
        super(2, completion);
        this.initialAlpha = f;
        this.alphaState = mutableState;
        this.initialSize = f2;
        this.durationMs = j;
        this.offsetValue = offsetValue;
        this.sizeState = mutableState2;
        this.visibleState = mutableState3;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        StartPreviewCoroutine startPreviewCoroutine = new StartPreviewCoroutine(this.initialAlpha, this.alphaState, this.initialSize, this.durationMs, this.offsetValue, this.sizeState, this.visibleState, continuation);
        startPreviewCoroutine.scope = obj;
        return startPreviewCoroutine;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        StartPreviewCoroutine startPreviewCoroutine = (StartPreviewCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        return startPreviewCoroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        MutableState mutableState = this.alphaState;
        float f = this.initialAlpha;
        // Children are launched with the default start and an empty extra context, so they inherit
        // the scope's dispatcher and job, and cancelling the scope cancels all four.
        kotlinx.coroutines.BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2) CropResetPiecesKt.rotationReset(f, mutableState));
        kotlinx.coroutines.BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2) CropResetPiecesKt.scaleReset(this.initialSize, mutableState));
        kotlinx.coroutines.BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ProgressAnimation(this.durationMs, mutableState, null));
        // Only this last Job is returned; the other three are reachable only through the parent
        // scope.
        return kotlinx.coroutines.BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AnimateBoundsRange(this.offsetValue, this.sizeState, this.visibleState, mutableState, null));
    }
}
