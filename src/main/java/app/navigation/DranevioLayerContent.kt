package app.navigation

import androidx.compose.runtime.Composable
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.network.SettingsViewModel
import dev.chrisbanes.haze.HazeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import com.dranevio.messenger.network.BadgeCounts
import androidx.compose.runtime.MutableState
import app.media.DranevioLayerHost

/**
 * Hosts [MainAppContent] inside the layer host.
 */
@Composable
fun DranevioLayerContent(
    activity: MainActivity,
    hazeState: HazeState,
    activityLauncher: androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>,
    model: SettingsViewModel,
    themeState: CoroutineScope,
    primaryState: MutableState<Job?>,
    secondaryState: MutableState<BadgeCounts>,
) {
    // The layer host wraps the whole app, so its layers draw above every navigation destination.
    // Layers (profiles, chat info) sit outside the app's own providers, so they get the controller here.
    androidx.compose.runtime.CompositionLocalProvider(app.media.MotionLocals.policyLocal provides activity.controller) {
    DranevioLayerHost {
        // All arguments are passed through unchanged; this wrapper adds no state of its own.
        MainAppContent(
            activity = activity,
            hazeState = hazeState,
            activityLauncher = activityLauncher,
            model = model,
            themeState = themeState,
            primaryState = primaryState,
            secondaryState = secondaryState,
        )
    }
}
}
