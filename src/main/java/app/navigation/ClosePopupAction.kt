package app.navigation

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.network.BadgeCounts
import com.dranevio.messenger.network.SettingsViewModel
import dev.chrisbanes.haze.HazeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The themed content of the composition root: the layer host with the app inside, handed the
 * root's haze state, permission launcher, settings view model, scope and badge states.
 */
class ClosePopupAction(
    private val activity: MainActivity,
    private val hazeState: HazeState,
    private val permLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val settingsViewModel: SettingsViewModel,
    private val scope: CoroutineScope,
    private val badgeJob: MutableState<Job?>,
    private val badges: MutableState<BadgeCounts>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) =
        @Suppress("UNCHECKED_CAST") (body as (Composer, Int) -> Unit)(composer, changed)

    /**
     * Held as a property, so one lambda instance serves every recomposition.
     */
    private val body: @Composable () -> Unit = {
        DranevioLayerContent(activity, hazeState, permLauncher, settingsViewModel, scope, badgeJob, badges)
    }
}
