package app.navigation;

import com.dranevio.messenger.MainActivity;

/**
 * Restarts the job only when enabled is set at launch.
 */
public final class ConditionalSyncCoroutine extends I7.i_2 implements P7.e_2 {
    public final boolean enabled;
    public final J0.j0_2 state;
    public final f8.c_2 scope;
    public final MainActivity activity;
    public final J0.j0_2 secondaryState;

    public ConditionalSyncCoroutine(boolean enabled, J0.j0_2 state, f8.c_2 scope, MainActivity activity, J0.j0_2 secondaryState, G7.d_2 completion) {
        super(2, completion);
        this.enabled = enabled;
        this.state = state;
        this.scope = scope;
        this.activity = activity;
        this.secondaryState = secondaryState;
    }

    @Override
    public final G7.d_2 create(Object value, G7.d_2 completion) {
        f8.c_2 scope = this.scope;
        return new ConditionalSyncCoroutine(enabled, state, scope, activity, secondaryState, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ConditionalSyncCoroutine coroutine = (ConditionalSyncCoroutine) create((a8.x) scope, (G7.d_2) completion);
        C7.B_2 unit = C7.B_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        H7.a_2 suspended = H7.a_2.COROUTINE_SUSPENDED;
        com.google.crypto.tink.shaded.protobuf.o0_2.H(value);
        // When disabled this does nothing; restartJob is not called.
        if (enabled) {
            f8.c_2 scope = this.scope;
            J0.j0_2 secondaryState = this.secondaryState;
            // A zero delay restarts the job at once.
            SettingsContent.restartJob(state, scope, activity, secondaryState, 0L);
        }
        return C7.B_2.a;
    }
}
