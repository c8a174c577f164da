package app.media

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalView

/** Tracks a keyed jank event for the current view. */
@Composable
fun TrackJankEvent(key: String, enabled: Boolean) {
    val view = LocalView.current
    // Re-records whenever the view, key or enabled flag changes, so the tracker sees the latest
    // enabled value.
    LaunchedEffect(view, key, enabled) { JankTracker.recordEvent(key, enabled, view) }
    // Keyed without enabled, so toggling it does not remove the event; removal happens only on key
    // or view change or on leaving composition.
    DisposableEffect(view, key) {
        onDispose { JankTracker.removeEvent(key, enabled, view) }
    }
}

/** Tracks a screen by name. */
@Composable
fun TrackJankScreen(name: String) = TrackJankState("screen", name)

/** Tracks a named piece of UI state for the current view. */
@Composable
fun TrackJankState(key: String, value: String) {
    val view = LocalView.current
    // Any change of key or value removes the old state before the new one is added.
    DisposableEffect(view, key, value) {
        JankTracker.addState(key, value, view)
        onDispose { JankTracker.removeState(key, value, view) }
    }
}
