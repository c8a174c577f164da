package app.chat.ui;

import com.dranevio.messenger.network.Post;
import com.google.crypto.tink.shaded.protobuf.o0_2;

import jobs.CoroutineScope;
import core.Unit;
import coroutines.Continuation;
import intrinsics.CoroutineSingletons;
import continuations.SuspendLambda;
import functions.ComposableFunction2;
import functions.Function1;

/**
 * Passes the shown post's id to the callback each time it is launched.
 */
public final class PostIdReportJob extends SuspendLambda implements ComposableFunction2 {
    public final Function1<Integer, Unit> $onPostId;
    public final Post $post;

    public PostIdReportJob(Function1<Integer, Unit> function1, Post post, Continuation continuation) {
        super(2, continuation);
        this.$onPostId = function1;
        this.$post = post;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PostIdReportJob(this.$onPostId, this.$post, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PostIdReportJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        o0_2.H(obj);
        this.$onPostId.invoke(new Integer(this.$post.getId()));
        return Unit.INSTANCE;
    }
}
