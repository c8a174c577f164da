/*
 * Adapts one LifecycleEventObserver to several owners. The kind value picks the branch, and target
 * is cast to the type that branch needs, so a mismatched pair throws ClassCastException on the
 * first event delivered.
 */
package app.navigation

import androidx.compose.runtime.MutableIntState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.routing.ChatNavigator
import app.tracking.ForegroundTracker
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.network.HomeViewModel

class LifecycleObserverAdapter(private val kind: Int, private val target: Any) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                val activity = target as MainActivity
                if (event == Lifecycle.Event.ON_START) {
                    activity.controller.verifyConnection()
                }
            }
            1 -> {
                val viewModel = target as HomeViewModel
                when (event) {
                    Lifecycle.Event.ON_START -> viewModel.setForeground(true)
                    Lifecycle.Event.ON_STOP -> viewModel.setForeground(false)
                    else -> {}
                }
            }
            2 -> {
                val state = target as MutableIntState
                val e0 = event == Lifecycle.Event.ON_RESUME
                if (e0) {
                    // Counts resumes: each ON_RESUME adds one, so two returns to the foreground
                    // take the value from 0 to 2, and other events leave it unchanged.
                    state.intValue = state.intValue + 1
                }
            }
            3 -> {
                val nav = target as ChatNavigator
                // targetState is the state the event leads to, so ON_PAUSE gives STARTED; the
                // navigator stores it even when no lifecycleOwner is set.
                val evtState = event.targetState
                nav.hostLifecycleState = evtState
                val act = nav.lifecycleOwner
                // Back-stack entries are updated only once the navigator has a lifecycleOwner, and
                // each entry then recomputes its own state.
                if (act != null) {
                    for (scr in nav.backStack) {
                        scr.hostLifecycleState = evtState
                        scr.updateState()
                    }
                }
            }
            else -> {
                // Any kind other than 0 to 3 lands here; events other than ON_START and ON_STOP
                // leave isStarted unchanged.
                val observer = target as ForegroundTracker
                val e0 = event == Lifecycle.Event.ON_START
                if (e0) {
                    observer.isStarted = true
                } else {
                    val e1 = event == Lifecycle.Event.ON_STOP
                    if (e1) {
                        observer.isStarted = false
                    }
                }
            }
        }
    }
}
