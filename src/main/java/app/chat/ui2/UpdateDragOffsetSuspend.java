/*
 * Sets up a CropTransformState once while a drag is active and a non-zero size is known. The
 * stored state is replaced only when draggingState is true, PreviewStates.getSizeValue(sizeState)
 * is not 0 and the state reports it is not yet crop-initialized. The replacement is a copy
 * carrying a fresh offset from CropGeometry.computeOffset; otherwise nothing is written.
 */
package app.chat.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class UpdateDragOffsetSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState alphaState;
    public final MutableState draggingState;
    public final MutableState sizeState;
    /**
     * Packs two floats: the upper 32 bits and the lower 32 bits each hold a float bit pattern,
     * unpacked below with Float.intBitsToFloat.
     */
    public final long startTime;
    public final float startX;
    public final float startY;

    public UpdateDragOffsetSuspend(float f, float f2, long j, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, Continuation continuation) {
        super(2, continuation);
        this.startX = f;
        this.startY = f2;
        this.startTime = j;
        this.draggingState = mutableState;
        this.sizeState = mutableState2;
        this.alphaState = mutableState3;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new UpdateDragOffsetSuspend(this.startX, this.startY, this.startTime, this.draggingState, this.sizeState, this.alphaState, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        UpdateDragOffsetSuspend updateDragOffsetSuspend = (UpdateDragOffsetSuspend) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        updateDragOffsetSuspend.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        if (((Boolean) this.draggingState.getValue()).booleanValue() && PreviewStates.getSizeValue(this.sizeState) != 0L) {
            MutableState mutableState = this.alphaState;
            // Once the stored state reports crop-initialized, later runs leave it alone, so an
            // existing transform is not overwritten.
            if (!((CropTransformState) mutableState.getValue()).getCropInitialized()) {
                // computeOffset receives startX, startY and the two unpacked floats, in that
                // order; the other copy arguments are fixed constants passed to
                // PreviewStates.copy.
                mutableState.setValue(PreviewStates.copy((CropTransformState) mutableState.getValue(), 1.0f, 0L, CropGeometry.computeOffset(this.startX, this.startY, Float.intBitsToFloat((int) (this.startTime >> 32)), Float.intBitsToFloat((int) (this.startTime & 0xFFFFFFFFL))), 0.0f, false, true, 24));
            }
        }
        return Unit.INSTANCE;
    }
}
