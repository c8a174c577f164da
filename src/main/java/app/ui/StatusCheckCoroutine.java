/*
 * Coroutine body that stops a recording when a positive count coincides with a mode other than
 * Idle. create copies count, status, controller and force for each launch, and invoke builds and
 * runs the new instance with Unit. invokeSuspend rethrows a failed result first and never
 * suspends. status is the mode captured at creation and is not read again from the controller.
 */
package app.ui;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import app.media.RecordingState;

public final class StatusCheckCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final int count;
    public final RecordingMode status;
    public final RecordingState controller;
    public final boolean force;

    public StatusCheckCoroutine(int i, RecordingMode recordingMode, RecordingState recordingState, boolean z, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.count = i;
        this.status = recordingMode;
        this.controller = recordingState;
        this.force = z;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        RecordingState recordingState = this.controller;
        boolean z = this.force;
        return new StatusCheckCoroutine(this.count, this.status, recordingState, z, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        StatusCheckCoroutine statusCheckCoroutine = (StatusCheckCoroutine) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        statusCheckCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // Both conditions must hold. Count 3 with status Idle does nothing, and count 0 with any
        // status does nothing. Count 1 with any other mode calls stopRecording(force).
        if (this.count > 0) {
            RecordingMode recordingMode = RecordingMode.Idle;
            if (this.status != recordingMode) {
                this.controller.stopRecording(this.force);
            }
        }
        return Unit.INSTANCE;
    }
}
