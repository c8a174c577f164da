/*
 * Coroutine body that restarts badge refreshing through SettingsContent.restartBadgeRefresh when
 * enabled is true. It passes the captured states, scope and activity, with 0L as the last
 * argument, and does nothing when enabled is false. create copies every captured value into a
 * fresh instance bound to a new continuation, and invoke builds that instance and runs its body
 * once. The body makes no suspending call, so it completes within that single call.
 */
package app.navigation;

import com.dranevio.messenger.MainActivity;

public final class ConditionalSyncCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final boolean enabled;
    public final androidx.compose.runtime.MutableState state;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final MainActivity activity;
    public final androidx.compose.runtime.MutableState secondaryState;

    public ConditionalSyncCoroutine(boolean enabled, androidx.compose.runtime.MutableState state, kotlinx.coroutines.CoroutineScope scope, MainActivity activity, androidx.compose.runtime.MutableState secondaryState, kotlin.coroutines.Continuation completion) {
        // The arity of 2 matches Function2: a coroutine scope plus the continuation.
        super(2, completion);
        this.enabled = enabled;
        this.state = state;
        this.scope = scope;
        this.activity = activity;
        this.secondaryState = secondaryState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        kotlinx.coroutines.CoroutineScope scope = this.scope;
        return new ConditionalSyncCoroutine(enabled, state, scope, activity, secondaryState, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // create ignores the scope passed here and reuses the captured scope field, so the refresh
        // always runs against the scope given at construction.
        ConditionalSyncCoroutine coroutine = (ConditionalSyncCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the incoming result carries a failure, before any work is done.
        kotlin.ResultKt.throwOnFailure(value);
        // enabled is fixed at construction, so turning the refresh on or off needs a new coroutine
        // instance.
        if (enabled) {
            kotlinx.coroutines.CoroutineScope scope = this.scope;
            androidx.compose.runtime.MutableState secondaryState = this.secondaryState;
            SettingsContent.restartBadgeRefresh(state, scope, activity, secondaryState, 0L);
        }
        return kotlin.Unit.INSTANCE;
    }
}
