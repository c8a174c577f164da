/*
 * Coroutine body that sets up push only when the token manager has a token. In that case it passes
 * the activity and token to PushTokenStore.fetchFcmToken, then requests notification permission
 * through the captured launcher. With a null token it does nothing, and invoke runs the body once.
 */
package app.navigation;

import app.notify.PushTokenStore;

import com.dranevio.messenger.MainActivity;

public final class PushTokenCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final androidx.activity.compose.ManagedActivityResultLauncher registrar;

    public PushTokenCoroutine(MainActivity activity, androidx.activity.compose.ManagedActivityResultLauncher registrar, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.registrar = registrar;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return new PushTokenCoroutine(activity, registrar, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        PushTokenCoroutine coroutine = (PushTokenCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(value);
        MainActivity activity = this.activity;
        String token = activity.getTokenManager().getToken();
        // A null token skips both steps, so notification permission is never requested before a
        // token exists.
        if (token != null) {
            PushTokenStore.INSTANCE.fetchFcmToken(activity, token);
            // The permission request comes after the token call and uses the launcher captured at
            // construction.
            SettingsContent.requestNotificationPermission(registrar, activity);
        }
        return kotlin.Unit.INSTANCE;
    }
}
