/*
 * A CoroutineScope over the given context. Closing it cancels the context's Job, and does nothing
 * if the context has no Job.
 */
package app.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

class CloseableScope(private val context: CoroutineContext) :
    AutoCloseable, CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = context

    override fun close() {
        context[Job]?.cancel()
    }
}
