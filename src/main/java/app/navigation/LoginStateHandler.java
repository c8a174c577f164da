/*
 * Coroutine body that acts on a captured boolean state. When the state is true, it stops the
 * activity's sync coordinator, navigates to the "login" route and sets the activity's
 * logoutRequested back to false; when it is false, nothing happens. create copies the captured
 * activity, navigator and state into a new instance, and invoke runs that body once without
 * suspending.
 */
package app.navigation;

import com.dranevio.messenger.MainActivity;

public final class LoginStateHandler extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final androidx.navigation.NavHostController navigator;
    public final androidx.compose.runtime.MutableState loggedIn;

    public LoginStateHandler(MainActivity activity, androidx.navigation.NavHostController navigator, androidx.compose.runtime.MutableState loggedIn, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.navigator = navigator;
        this.loggedIn = loggedIn;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        androidx.compose.runtime.MutableState loggedIn = this.loggedIn;
        return new LoginStateHandler(activity, navigator, loggedIn, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        LoginStateHandler handler = (LoginStateHandler) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        handler.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(value);
        // loggedIn is read when the body runs, not when the coroutine is created. A null value
        // here fails on unboxing.
        if ((Boolean) loggedIn.getValue()) {
            MainActivity activity = this.activity;
            activity.getSyncCoordinator().stop();
            // The navigation options come from DeleteDialogContent's companion and are applied to
            // the login navigation.
            kotlin.jvm.functions.Function1 dialog = DeleteDialogContent.Companion.getNavigateWithStartOptions();
			navigator.navigate("login", dialog);
            Boolean falseValue = Boolean.FALSE;
            // Clearing logoutRequested after navigating means a later read of it sees no pending
            // request.
            activity.logoutRequested.setValue(falseValue);
        }
        return kotlin.Unit.INSTANCE;
    }
}
