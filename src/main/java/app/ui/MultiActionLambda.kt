/*
 * Packs four unrelated callbacks into one function type, picked by kind, with first and second
 * cast to what that kind needs; a mismatched kind and argument fail with a ClassCastException.
 * Kinds 0 and 2 attach a lifecycle observer and return a CleanupRunnable holding owner and
 * observer, kind 1 reacts to a permission result map, and every other kind installs paging
 * accessibility actions.
 */
package app.ui

import android.Manifest
import android.content.Context
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.lifecycle.LifecycleOwner
import app.backstack.BackStackEntry
import app.chat.ui.PreferenceSyncAction
import app.media.RecordingState
import app.navigation.CleanupRunnable
import app.permissions.PermissionsListener

class MultiActionLambda(private val kind: Int, private val first: Any?, private val second: Any?, private val flag: Boolean) :
    Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // p1 is ignored here; first must be a LifecycleOwner and second a RecordingState.
                val observer = PauseResumeObserver(second as RecordingState, flag)
                val owner = first as LifecycleOwner
                owner.lifecycle.addObserver(observer)
                return CleanupRunnable(owner, 4, observer)
            }
            1 -> {
                // A permission missing from the map counts as denied through the ?: false default.
                val grants = p1 as Map<String, Boolean>
                val context = first as Context
                val recordingState = second as RecordingState
                // With flag set both camera and audio are needed: {CAMERA=false,
                // RECORD_AUDIO=true} ends in setError, while with flag clear only audio is
                // checked, so the same map resets the state.
                if (flag) {
                    val cameraGranted = grants[Manifest.permission.CAMERA] ?: false
                    val audioGranted = grants[Manifest.permission.RECORD_AUDIO] ?: false
                    if (cameraGranted && audioGranted) {
                        recordingState.reset()
                    } else {
                        // The error text is a string resource looked up by its numeric id through
                        // the context.
                        recordingState.setError(context.getString(2131886741))
                    }
                } else {
                    val audioGranted = grants[Manifest.permission.RECORD_AUDIO] ?: false
                    if (audioGranted) {
                        recordingState.reset()
                    } else {
                        recordingState.setError(context.getString(2131886741))
                    }
                }
                return Unit
            }
            2 -> {
                val entry = first as BackStackEntry
                // p1 is ignored; the permission list in second goes to the listener together with
                // flag.
                val observer = PermissionsListener(entry, second as List<String>, flag)
                entry.lifecycle.addObserver(observer)
                return CleanupRunnable(entry, 11, observer)
            }
            else -> {
                val identitySlug = first
                val identityId = second
                val sb = p1 as SemanticsPropertyReceiver
                // flag picks the paging axis: PageUp and PageDown with codes 1 and 2, otherwise
                // PageLeft and PageRight with 3 and 4; each action has no label and carries first
                // and second as given.
                if (flag) {
                    sb[SemanticsActions.PageUp] = AccessibilityAction(null, PreferenceSyncAction(identitySlug, identityId, 1))
                    sb[SemanticsActions.PageDown] = AccessibilityAction(null, PreferenceSyncAction(identitySlug, identityId, 2))
                } else {
                    sb[SemanticsActions.PageLeft] = AccessibilityAction(null, PreferenceSyncAction(identitySlug, identityId, 3))
                    sb[SemanticsActions.PageRight] = AccessibilityAction(null, PreferenceSyncAction(identitySlug, identityId, 4))
                }
                return Unit
            }
        }
    }
}
