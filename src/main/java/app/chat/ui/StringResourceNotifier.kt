/*
 * Coroutine body that shows a snackbar with a fixed string resource read from context. It uses the
 * same two label steps as StatusCollector: label 0 loads the text and calls showSnackbar, and
 * label 1 resumes after that call.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import kotlin.ResultKt
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

class StringResourceNotifier(
    val notifier: SnackbarHostState,
    val context: Context,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    var label = 0

    override fun create(value: Any?, completion: Continuation<*>?): Continuation<Unit> {
        return StringResourceNotifier(notifier, context, completion as Continuation<Any?>?) as Continuation<Unit>
    }

    override fun invoke(value: Any?, value1: Any?): Any? {
        return (create(value as CoroutineScope, value1 as Continuation<*>) as StringResourceNotifier).invokeSuspend(Unit)
    }

    override fun invokeSuspend(value: Any?): Any? {
        val coroutineSuspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                ResultKt.throwOnFailure(value)
                val string = context.getString(2131886551)
                label = 1
                // showSnackbar suspends until the snackbar is dismissed, so this coroutine
                // completes only once the snackbar is gone.
                if (notifier.showSnackbar(string, this) == coroutineSuspended) {
                    return coroutineSuspended
                }
            }
            1 -> {
                // A failure from showSnackbar, such as cancellation, is rethrown here.
                ResultKt.throwOnFailure(value)
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
