/*
 * Asks the contacts view model to refresh, once per launch. invoke builds a fresh instance through
 * create over the same view model and runs it directly. The body cannot suspend, so refresh is
 * called synchronously on the launching dispatcher.
 */
package app.chat.ui;

import com.dranevio.messenger.network.ContactsViewModel;
import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ContactsRefreshJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ContactsViewModel $viewModel;

    public ContactsRefreshJob(ContactsViewModel contactsViewModel, Continuation continuation) {
        super(2, continuation);
        this.$viewModel = contactsViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ContactsRefreshJob(this.$viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ContactsRefreshJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The job returns as soon as refresh returns and keeps none of its result.
        this.$viewModel.refresh();
        return Unit.INSTANCE;
    }
}
