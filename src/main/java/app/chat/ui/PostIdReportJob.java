/*
 * Passes a post's id to a callback once per launch. create copies the callback and the post into a
 * new instance, and invoke runs it. invokeSuspend boxes getId into an Integer and hands it to
 * $onPostId with no condition, so every run reports the id, even when it has not changed.
 */
package app.chat.ui;

import com.dranevio.messenger.network.Post;
import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

public final class PostIdReportJob extends SuspendLambda implements Function2<Object, Object, Object> {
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
        ResultKt.throwOnFailure(obj);
        // The callback is called inline on the coroutine's thread before the job completes.
        this.$onPostId.invoke(new Integer(this.$post.getId()));
        return Unit.INSTANCE;
    }
}
