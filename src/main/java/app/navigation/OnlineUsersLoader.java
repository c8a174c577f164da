/*
 * Coroutine body that writes the sync coordinator's current set of online users into a Compose
 * state, once per run. create rebuilds the coroutine with the same state and activity. invoke runs
 * the body right away and returns Unit.
 */
package app.navigation;

import com.dranevio.messenger.MainActivity;

import java.util.Set;

public final class OnlineUsersLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final androidx.compose.runtime.MutableState onlineUsers;
    public final MainActivity activity;

    public OnlineUsersLoader(kotlin.coroutines.Continuation completion, androidx.compose.runtime.MutableState onlineUsers, MainActivity activity) {
        super(2, completion);
        this.onlineUsers = onlineUsers;
        this.activity = activity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return new OnlineUsersLoader(completion, onlineUsers, activity);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        OnlineUsersLoader loader = (OnlineUsersLoader) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        loader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(value);
        // The set is fetched when the body runs, so each run publishes whatever the coordinator
        // reports at that moment.
        Set<Integer> users = activity.getSyncCoordinator().getOnlineUsers();
        // Writing the state lets composables that read onlineUsers recompose with the new set.
        onlineUsers.setValue(users);
        return kotlin.Unit.INSTANCE;
    }
}
