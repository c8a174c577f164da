package app.chat.ui;

import com.dranevio.messenger.network.ContactsViewModel;
import com.google.crypto.tink.shaded.protobuf.o0_2;

import jobs.CoroutineScope;
import core.Unit;
import coroutines.Continuation;
import intrinsics.CoroutineSingletons;
import continuations.SuspendLambda;
import functions.ComposableFunction2;

/**
 * Triggers a refresh of the contacts view model each time it is launched.
 */
public final class ContactsRefreshJob extends SuspendLambda implements ComposableFunction2 {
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
        o0_2.H(obj);
        this.$viewModel.refresh();
        return Unit.INSTANCE;
    }
}
