/*
 * Dispatches view attach and detach callbacks to one of several behaviours chosen by an integer
 * kind, each acting on a target cast to the type that kind expects. On attach, the branches apply
 * window settings or register accessibility listeners. On detach, they undo those registrations,
 * unhook a popup's global layout listener, check whether an ancestor is still marked attached, or
 * cancel a job. Kinds 2, 3 and the fallback branch unregister this listener from the view on
 * detach; the other branches do not remove it here.
 */
package app.media

import android.view.View
import android.view.ViewParent
import android.view.accessibility.AccessibilityManager
import com.dranevio.messenger.R
import app.chat.ui2.DisposableEffects

/**
 * kind is fixed at construction and picks the branch in both callbacks. target is cast inside each
 * branch that uses it, so a target of the wrong type for its kind throws ClassCastException when
 * the event fires, not when the listener is built.
 */
class AttachStateListener : View.OnAttachStateChangeListener {
    private val kind: Int
    private val target: Any

    constructor(kind: Int, target: Any) {
        this.kind = kind
        this.target = target
    }

    private fun bindView(hostView: View) { }
    private fun teardownView(hostView: View) { }
    private fun releaseView(hostView: View) { }
    private fun setupView(hostView: View) { }

    override fun onViewAttachedToWindow(v: View) {
        when (kind) {
            0 -> DisposableEffects.applyWindowSettings(target as View)
            1 -> {
                val hostView = target as com.google.android.material.textfield.EndCompoundLayout
                // Registration only happens when l0 is set. l0 is wrapped in
                // AccessibilityManagerCompat's wrapper before being handed to k0, and the detach
                // branch wraps it again to remove it.
                if (hostView.l0 != null) {
                    val accessibilityManager = hostView.k0
                    if (accessibilityManager != null && hostView.isAttachedToWindow) {
                        accessibilityManager.addTouchExplorationStateChangeListener(androidx.core.view.accessibility.AccessibilityManagerCompat.TouchExplorationStateChangeListenerWrapper(hostView.l0))
                    }
                }
            }
            2 -> { }
            3 -> { }
            4 -> {
                val delegate = target as androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat
                val accessibilityManager: AccessibilityManager = delegate.g
                val stateListener = delegate.i
                accessibilityManager.addAccessibilityStateChangeListener(stateListener)
                val touchListener = delegate.j_2
                accessibilityManager.addTouchExplorationStateChangeListener(touchListener)
            }
            5 -> { }
            else -> { }
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        when (kind) {
            0 -> { /* no-op */ }
            1 -> {
                val hostView = target as com.google.android.material.textfield.EndCompoundLayout
                val l0 = hostView.l0
                if (l0 != null) {
                    val accessibilityManager = hostView.k0
                    if (accessibilityManager != null) {
                        accessibilityManager.removeTouchExplorationStateChangeListener(androidx.core.view.accessibility.AccessibilityManagerCompat.TouchExplorationStateChangeListenerWrapper(l0))
                    }
                }
            }
            2 -> {
                val popup = target as androidx.appcompat.view.menu.CascadingMenuPopup
                val listener = popup.mTreeObserver
                if (listener != null) {
                    // The popup's stored ViewTreeObserver may have died since it was taken.
                    // Removing a listener from a dead observer throws IllegalStateException, so
                    // the stored observer is first swapped for v's current one.
                    if (!listener.isAlive) {
                        popup.mTreeObserver = v.getViewTreeObserver()
                    }
                    popup.mTreeObserver.removeGlobalOnLayoutListener(popup.mGlobalLayoutListener)
                }
                // After unhooking the popup, the listener removes itself, so a later reattach and
                // detach of v will not run this branch again.
                v.removeOnAttachStateChangeListener(this)
            }
            3 -> {
                val popup = target as androidx.appcompat.view.menu.StandardMenuPopup
                val listener = popup.mTreeObserver
                if (listener != null) {
                    if (!listener.isAlive) {
                        popup.mTreeObserver = v.getViewTreeObserver()
                    }
                    popup.mTreeObserver.removeGlobalOnLayoutListener(popup.mGlobalLayoutListener)
                }
                v.removeOnAttachStateChangeListener(this)
            }
            4 -> {
                val delegate = target as androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat
                // The pending K callback is removed from l first. Then the two listeners that kind
                // 4's attach added to g are taken off, so detach undoes what attach registered.
                delegate.l.removeCallbacks(delegate.K)
                val accessibilityManager: AccessibilityManager = delegate.g
                val accessibilityListener = delegate.i
                accessibilityManager.removeAccessibilityStateChangeListener(accessibilityListener)
                val touchListener = delegate.j_2
                accessibilityManager.removeTouchExplorationStateChangeListener(touchListener)
            }
            5 -> {
                val ownerView = target as androidx.compose.ui.platform.AbstractComposeView
                val p: ViewParent? = ownerView.parent
                val nextParent = ViewParent::getParent
                val ancestors = p
                // The walk starts at the parent and ends after the root, whose getParent returns
                // null. A view with no parent gives an empty sequence, so b() is called.
                val seq = generateSequence(ancestors, nextParent)
                var isAlive = false
                for (element in seq) {
                    val element = element as? View
                    if (element != null) {
                        val tag = element.getTag(R.id.view_attached)
                        val viewAttached = tag as? Boolean
                        // A false tag lets the walk continue, and parents that are not Views are
                        // skipped. Only a true tag on some ancestor View ends the walk and keeps
                        // b() from running.
                        if (viewAttached != null) {
                            isAlive = viewAttached
                        }
                        if (isAlive) {
                            isAlive = true
                            break
                        }
                    }
                }
                if (!isAlive) {
                    ownerView.b()
                }
            }
            else -> {
                // Any kind other than 0 to 5 treats target as a Job. The listener removes itself
                // from v, then cancels the job with no cause.
                v.removeOnAttachStateChangeListener(this)
                val disposable = target as kotlinx.coroutines.Job
                disposable.cancel(null)
            }
        }
    }
}
