package app.navigation;

import app.push.PushTokenStore;

import com.dranevio.messenger.MainActivity;

/**
 * Registers the current push token and then asks for notification permission.
 */
public final class PushTokenCoroutine extends I7.i_2 implements P7.e_2 {
    public final MainActivity activity;
    public final e.i_2 registrar;

    public PushTokenCoroutine(MainActivity activity, e.i_2 registrar, G7.d_2 completion) {
        super(2, completion);
        this.activity = activity;
        this.registrar = registrar;
    }

    @Override
    public final G7.d_2 create(Object value, G7.d_2 completion) {
        return new PushTokenCoroutine(activity, registrar, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        PushTokenCoroutine coroutine = (PushTokenCoroutine) create((a8.x) scope, (G7.d_2) completion);
        C7.B_2 unit = C7.B_2.a;
        // The result of invokeSuspend is discarded and Unit is always returned.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        H7.a_2 suspended = H7.a_2.COROUTINE_SUSPENDED;
        com.google.crypto.tink.shaded.protobuf.o0_2.H(value);
        MainActivity activity = this.activity;
        String token = activity.getTokenManager().getToken();
        // With no token, neither registration nor the permission request happens.
        if (token != null) {
            PushTokenStore.INSTANCE.registerToken(activity, token);
            SettingsContent.requestNotificationPermission(registrar, activity);
        }
        return C7.B_2.a;
    }
}
