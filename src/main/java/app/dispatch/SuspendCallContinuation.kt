package app.dispatch

import kotlinx.coroutines.CoroutineScope

/**
 * Returns a coroutine body that hands a [TaskDispatcher] built from [holder] to [host].
 */
fun suspendCallContinuation(host: DispatchHost, holder: LockedHolder): suspend CoroutineScope.() -> Unit = {
  host.dispatch(TaskDispatcher(holder))
}
