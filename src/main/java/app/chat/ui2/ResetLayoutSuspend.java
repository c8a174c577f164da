/*
 * Coroutine body that resets a gallery picker's Compose states unless the media access mode is
 * MediaAccess.NONE. It passes its two MutableState and two MutableIntState fields to
 * GalleryPickerKt.resetPicker, the same reset that SettingsObserver triggers on content changes,
 * and does nothing else. invoke builds a fresh instance through create and always returns Unit.
 */
package app.chat.ui2;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ResetLayoutSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Captured once at construction and copied by create, so later changes to the caller's access
     * mode do not affect this instance.
     */
    public final MediaAccess currentMode;
    public final MutableState modeState;
    public final MutableIntState valueState;
    public final MutableState pickerState;
    public final MutableIntState layoutState;

    public ResetLayoutSuspend(MediaAccess layoutMode, MutableState mutableState, MutableIntState counterState, MutableState mutableState2, MutableIntState counterState2, Continuation continuation) {
        super(2, continuation);
        this.currentMode = layoutMode;
        this.modeState = mutableState;
        this.valueState = counterState;
        this.pickerState = mutableState2;
        this.layoutState = counterState2;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResetLayoutSuspend(this.currentMode, this.modeState, this.valueState, this.pickerState, this.layoutState, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ResetLayoutSuspend resetLayoutSuspend = (ResetLayoutSuspend) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        resetLayoutSuspend.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // Any mode other than NONE triggers the reset; with NONE the four states are left as they
        // are.
        if (this.currentMode != MediaAccess.NONE) {
            MutableState mutableState = this.pickerState;
            MutableIntState counterState = this.layoutState;
            // Argument order matters: modeState, valueState, pickerState, then layoutState.
            GalleryPickerKt.resetPicker(this.modeState, this.valueState, mutableState, counterState);
        }
        return Unit.INSTANCE;
    }
}
