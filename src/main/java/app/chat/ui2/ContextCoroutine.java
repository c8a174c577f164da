/*
 * Loads an emoji sprite sheet for a Context as a coroutine body and hands back whatever
 * EmojiSprites.loadSheet returns. Unlike the Unit-returning bodies beside it, invoke returns
 * invokeSuspend's result, so the loaded value becomes the coroutine's result.
 */
package app.chat.ui2;

import android.content.Context;
import app.media.EmojiSpriteCache;
import app.media.EmojiSprites;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ContextCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    public ContextCoroutine(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new ContextCoroutine(this.context, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ContextCoroutine contextCoroutine = (ContextCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        return contextCoroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        EmojiSpriteCache emojiSpriteCache = EmojiSprites.INSTANCE;
        // loadSheet runs directly on the calling coroutine's thread with no suspension here; the
        // dispatcher is whatever the launcher of this body chose.
        return EmojiSprites.loadSheet(this.context);
    }
}
