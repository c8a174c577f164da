/*
 * Asks the settings view model to check the current username input, once per launch. create copies
 * the view model and the input state into a new instance. invokeSuspend reads the input's value at
 * run time and passes it to checkUsername without filtering, so an empty string is checked as
 * well.
 */
package app.chat.ui;

import com.dranevio.messenger.network.SettingsViewModel;
import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;

public final class UsernameCheckJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState<String> $usernameInput$delegate;
    public final SettingsViewModel $viewModel;

    public UsernameCheckJob(SettingsViewModel settingsViewModel, MutableState<String> mutableState, Continuation continuation) {
        super(2, continuation);
        this.$viewModel = settingsViewModel;
        this.$usernameInput$delegate = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new UsernameCheckJob(this.$viewModel, this.$usernameInput$delegate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((UsernameCheckJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // There is no debounce and no comparison with the previous value here; each launch makes
        // exactly one call.
        this.$viewModel.checkUsername(this.$usernameInput$delegate.getValue());
        return Unit.INSTANCE;
    }
}
