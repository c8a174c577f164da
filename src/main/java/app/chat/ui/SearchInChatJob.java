/*
 * Runs an in-chat search with the current query while search is active. Each run reads
 * $isSearchActive$delegate. When it is true, the run passes the current value of
 * $searchQuery$delegate to the view model's searchInChat; when it is false, no call is made.
 */
package app.chat.ui;

import com.dranevio.messenger.network.ChatViewModel;
import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;

public final class SearchInChatJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState<Boolean> $isSearchActive$delegate;
    public final MutableState<String> $searchQuery$delegate;
    public final ChatViewModel $viewModel;

    public SearchInChatJob(ChatViewModel chatViewModel, MutableState<Boolean> mutableState, MutableState<String> mutableState2, Continuation continuation) {
        super(2, continuation);
        this.$viewModel = chatViewModel;
        this.$isSearchActive$delegate = mutableState;
        this.$searchQuery$delegate = mutableState2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SearchInChatJob(this.$viewModel, this.$isSearchActive$delegate, this.$searchQuery$delegate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SearchInChatJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        if (this.$isSearchActive$delegate.getValue().booleanValue()) {
            // The query is read when the job runs, not when it is created, so it reflects the
            // state's value at that moment; an empty query is passed through unchanged.
            this.$viewModel.searchInChat(this.$searchQuery$delegate.getValue());
        }
        return Unit.INSTANCE;
    }
}
