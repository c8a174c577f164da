package app.navigation;

import com.dranevio.messenger.MainActivity;

import java.util.Set;

/**
 * Copies the sync coordinator's current set of online users into the given state.
 */
public final class OnlineUsersLoader extends I7.i_2 implements P7.e_2 {
    public final J0.j0_2 onlineUsers;
    public final MainActivity activity;

    public OnlineUsersLoader(G7.d_2 completion, J0.j0_2 onlineUsers, MainActivity activity) {
        super(2, completion);
        this.onlineUsers = onlineUsers;
        this.activity = activity;
    }

    @Override
    public final G7.d_2 create(Object value, G7.d_2 completion) {
        return new OnlineUsersLoader(completion, onlineUsers, activity);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        OnlineUsersLoader loader = (OnlineUsersLoader) create((a8.x) scope, (G7.d_2) completion);
        C7.B_2 unit = C7.B_2.a;
        loader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        H7.a_2 suspended = H7.a_2.COROUTINE_SUSPENDED;
        com.google.crypto.tink.shaded.protobuf.o0_2.H(value);
        // Reads the set once when the coroutine runs; later changes arrive only if it is launched
        // again.
        Set<Integer> users = activity.getSyncCoordinator().getOnlineUsers();
        onlineUsers.setValue(users);
        return C7.B_2.a;
    }
}
