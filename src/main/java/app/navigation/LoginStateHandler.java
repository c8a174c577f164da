package app.navigation;

import com.dranevio.messenger.MainActivity;

/**
 * Handles a logout request: stops sync, goes to the login route, and resets the request flag.
 */
public final class LoginStateHandler extends I7.i_2 implements P7.e_2 {
    public final MainActivity activity;
    public final c4.E_2 navigator;
    public final J0.q0_2 loggedIn;

    public LoginStateHandler(MainActivity activity, c4.E_2 navigator, J0.q0_2 loggedIn, G7.d_2 completion) {
        super(2, completion);
        this.activity = activity;
        this.navigator = navigator;
        this.loggedIn = loggedIn;
    }

    @Override
    public final G7.d_2 create(Object value, G7.d_2 completion) {
        J0.q0_2 loggedIn = this.loggedIn;
        return new LoginStateHandler(activity, navigator, loggedIn, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        LoginStateHandler handler = (LoginStateHandler) create((a8.x) scope, (G7.d_2) completion);
        C7.B_2 unit = C7.B_2.a;
        handler.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        H7.a_2 suspended = H7.a_2.COROUTINE_SUSPENDED;
        com.google.crypto.tink.shaded.protobuf.o0_2.H(value);
        // Only a true value acts; a false value leaves navigation and sync untouched.
        if ((Boolean) loggedIn.getValue()) {
            MainActivity activity = this.activity;
            // Sync is stopped before navigating so no background work runs past the move to login.
            activity.getSyncCoordinator().stop();
            NavActionLambda dialog = NavActionLambda.navigateWithStartOptions;
			navigator.m("login", dialog);
            Boolean falseValue = Boolean.FALSE;
            // Resetting the flag keeps the same request from navigating to login again.
            activity.logoutRequested.setValue(falseValue);
        }
        return C7.B_2.a;
    }
}
