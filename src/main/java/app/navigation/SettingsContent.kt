/*
 * Top-level composable content for MainActivity. It obtains a Hilt-built SettingsViewModel and
 * remembers a haze state, the badge counts and the current badge-refresh job. It then starts, in
 * composition order, a badge load, the controller start/stop effect, a process-lifecycle effect, a
 * push-token routine, a network callback tied to the controller and a startup check. Finally it
 * draws the content inside DranevioTheme, using theme values read from the view model. The
 * companion holds the helpers these effects use to fetch badges, request notification permission
 * and restart the badge refresh.
 */
package app.navigation

import android.content.Context
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.lifecycle.viewmodel.HiltViewModelFactory
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.chat.ui.ComposeHelpers
import app.effects.LifecycleEffects
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.network.BadgeCounts
import com.dranevio.messenger.network.DranevioApi
import com.dranevio.messenger.network.DranevioController
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.SettingsViewModel
import dev.chrisbanes.haze.HazeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ui.dranevio.DranevioTheme
import kotlin.coroutines.EmptyCoroutineContext

class SettingsContent(private val activity: MainActivity) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) =
        @Suppress("UNCHECKED_CAST") (body as (Composer, Int) -> Unit)(composer, changed)

    /**
     * Each remembered object below follows the same pattern: the slot holds Composer.Empty only on
     * first composition or after its group is discarded, so the object is created once and then
     * reused.
     */
    private val body: @Composable () -> Unit = body@{
        val composer = currentComposer
        val changed = 0
        if ((changed and 0x3) != 0x2 || !composer.skipping) {
            composer.startReplaceGroup(1890788296)
            // Throws when no ViewModelStoreOwner is provided. The owner must also implement
            // HasDefaultViewModelProviderFactory, or the cast on the next line throws
            // ClassCastException.
            val it = LocalViewModelStoreOwner.current
                ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
            // Hilt's factory wraps the owner's default factory, so viewModel returns the same
            // injected SettingsViewModel for this owner across recompositions.
            val factory = HiltViewModelFactory(LocalContext.current, (it as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory)
            composer.startReplaceGroup(1729797275)
            val extras = if (it is HasDefaultViewModelProviderFactory) it.defaultViewModelCreationExtras else CreationExtras.Empty
            val model = viewModel(SettingsViewModel::class.java, it, null as String?, factory, extras)
            composer.endReplaceGroup()
            composer.endReplaceGroup()
            val viewModel = model as SettingsViewModel
            composer.startReplaceGroup(-1805538456)
            var hazeState = composer.rememberedValue()
            if (hazeState === Composer.Empty) {
                hazeState = HazeState()
                composer.updateRememberedValue(hazeState)
            }
            hazeState as HazeState
            composer.endReplaceGroup(); composer.startReplaceGroup(-1805538183); var badges = composer.rememberedValue()
            if (badges === Composer.Empty) {
                // Counts start as a default BadgeCounts(). Structural equality means that setting
                // equal counts again does not trigger recomposition.
                badges = mutableStateOf(BadgeCounts(), structuralEqualityPolicy())
                composer.updateRememberedValue(badges)
            }
            badges as MutableState<BadgeCounts>
            composer.endReplaceGroup()
            val coroutineScope = rememberCoroutineScope()
            composer.startReplaceGroup(-1805538017)
            var badgeJob = composer.rememberedValue()
            if (badgeJob === Composer.Empty) {
                // Holds the badge-refresh job that is currently running, so restartBadgeRefresh
                // can cancel it before launching another; the value is null until a job is stored.
                badgeJob = mutableStateOf<Job?>(null, structuralEqualityPolicy())
                composer.updateRememberedValue(badgeJob)
            }
            badgeJob as MutableState<Job?>
            composer.endReplaceGroup()
            composer.startReplaceGroup(-1805537241)
            // The effect object is rebuilt when the activity or scope instance changes.
            // LaunchedEffect is keyed on Unit, however, so a rebuilt object does not restart an
            // effect that is already running.
            val active = composer.changedInstance(activity) or composer.changedInstance(coroutineScope)
            var ch = composer.rememberedValue()
            if (active || ch === Composer.Empty) {
                ch = LoadBadgesEffect(activity, badges, badgeJob, coroutineScope)
                composer.updateRememberedValue(ch)
            }
            composer.endReplaceGroup()
            // Keyed on Unit, this runs once when the content enters composition and is cancelled
            // when the content leaves.
            LaunchedEffect(Unit, ch as suspend CoroutineScope.() -> Unit)
            composer.startReplaceGroup(-1805536644)
            val ks1 = composer.changedInstance(activity)
            var ds = composer.rememberedValue()
            if (ks1 || ds === Composer.Empty) {
                // Kind 0 starts the controller immediately, and the returned StopOrClearRunnable
                // runs when the content leaves composition.
                ds = ConnectionEffect(activity, 0)
                composer.updateRememberedValue(ds)
            }
            composer.endReplaceGroup()
            DisposableEffect(Unit, ds as DisposableEffectScope.() -> DisposableEffectResult)
            // This is the process-wide lifecycle, so the effect follows the whole app moving
            // between foreground and background, not just this activity.
            val lifecycle = ProcessLifecycleOwner.get().lifecycle
            composer.startReplaceGroup(-1805536035)
            val active2 = composer.changedInstance(activity) or composer.changedInstance(lifecycle)
            var ds1 = composer.rememberedValue()
            if (active2 || ds1 === Composer.Empty) {
                ds1 = LifecycleEffects(lifecycle, 14, activity)
                composer.updateRememberedValue(ds1)
            }
            composer.endReplaceGroup()
            // Keyed on the lifecycle instance, so the effect is disposed and set up again only if
            // a different lifecycle object is returned.
            DisposableEffect(lifecycle, ds1 as DisposableEffectScope.() -> DisposableEffectResult)
            // The permission result is discarded; nothing here reacts to a grant or a denial.
            val permLauncher = rememberLauncherForActivityResult(
                ActivityResultContracts.RequestPermission(),
                { _: Boolean -> },
            )
            composer.startReplaceGroup(-1805534733)
            val cd5 = composer.changedInstance(activity) or composer.changedInstance(permLauncher)
            var cd6 = composer.rememberedValue()
            if (cd5 || cd6 === Composer.Empty) {
                // The routine receives the permission launcher along with the activity, and it is
                // rebuilt when either instance changes.
                cd6 = PushTokenCoroutine(activity, permLauncher, null)
                composer.updateRememberedValue(cd6)
            }
            composer.endReplaceGroup()
            val ni = cd6 as suspend CoroutineScope.() -> Unit
            LaunchedEffect(Unit, ni)
            val controller: DranevioController = activity.controller
            composer.startReplaceGroup(-1805533938)
            val ni1 = composer.changedInstance(activity)
            var cd8 = composer.rememberedValue()
            if (ni1 || cd8 === Composer.Empty) {
                cd8 = ConnectionEffect(activity, 1)
                composer.updateRememberedValue(cd8)
            }
            composer.endReplaceGroup()
            // Keyed on the controller: if activity.controller returns a different instance, the
            // old network callback is unregistered and a new one is registered.
            DisposableEffect(controller, cd8 as DisposableEffectScope.() -> DisposableEffectResult)
            composer.startReplaceGroup(-1805531896)
            val ni2 = composer.changedInstance(activity)
            var cd10 = composer.rememberedValue()
            if (ni2 || cd10 === Composer.Empty) {
                cd10 = StartupPermissionCheck(activity)
                composer.updateRememberedValue(cd10)
            }
            composer.endReplaceGroup()
            val ni3 = cd10 as suspend CoroutineScope.() -> Unit
            // This runs the startup hooks once each time the content enters composition.
            LaunchedEffect(Unit, ni3)
            // Theme values are read from state on every composition, so a change in the view model
            // recomposes and re-themes the content. Each cast throws if the state holds a
            // different type.
            val bil = viewModel.isDarkTheme.value as Boolean
            val bil2 = viewModel.isKittyTheme.value as Boolean
            val pc = viewModel.primaryColor.value as Color
            val bc = viewModel.backgroundColor.value as Color
            // The content lambda is wrapped with a fixed key and tracking enabled, so Compose can
            // restart it on its own. It captures the haze state, launcher, view model, scope and
            // both badge states through ClosePopupAction.
            val settings = composableLambda(
                composer,
                285151397,
                true,
                ClosePopupAction(activity, hazeState, permLauncher, viewModel, coroutineScope, badgeJob, badges)
            )
            DranevioTheme(bil, bil2, false, pc, bc) { settings.invoke(currentComposer, 0) }
            return@body
        }
        composer.skipToGroupEnd()
    }

    companion object {
        // Loads the badge counts for the signed-in user; failures are ignored.
        @JvmStatic
        suspend fun fetchBadges(activity: MainActivity, badges: MutableState<BadgeCounts>) {
            // With no token there is no request at all, and the existing counts stay as they are.
            val token = activity.tokenManager.token ?: return
            try {
                val api: DranevioApi = RetrofitClient.instance
                // The token is prefixed with "Bearer " before it is passed to the API call.
                val response = api.getBadges("Bearer " + token)
                // Only a 2xx response with a non-null body replaces the counts. An error status or
                // an empty body keeps the previous value.
                if (response.isSuccessful) {
                    val counts = response.body()
                    if (counts != null) {
                        badges.value = counts
                    }
                }
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun requestNotificationPermission(launcher: ManagedActivityResultLauncher<String, Boolean>, context: Context) {
            // The request is made only on API 33 and above, where POST_NOTIFICATIONS is a runtime
            // permission, and only while checkSelfPermission reports it not granted (granted is
            // 0).
            if (Build.VERSION.SDK_INT >= 33 &&
                ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != 0
            ) {
                launcher.launch("android.permission.POST_NOTIFICATIONS")
            }
        }

        // Cancels the running job and launches a new badge refresh in its place.
        @JvmStatic
        fun restartBadgeRefresh(
            jobState: MutableState<Job?>,
            scope: CoroutineScope,
            activity: MainActivity,
            badges: MutableState<BadgeCounts>,
            delayMillis: Long
        ) {
            // The job is cancelled before being replaced, so only the most recently launched
            // refresh from this helper stays active for a given jobState. A null job is skipped.
            jobState.value?.cancel()
            // Storing the new Job means the next call to this helper cancels it.
            jobState.value = scope.launch(block = DelayedBadgeFetch(delayMillis, activity, badges))
        }
    }
}
