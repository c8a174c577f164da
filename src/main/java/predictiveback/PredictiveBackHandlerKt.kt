/*
 * Registers a predictive back callback for the lifetime of the composition. The callback and its
 * shared job reference are remembered once. The latest onBack lambda is read through
 * rememberUpdatedState, so recomposing with a new lambda does not recreate the callback. A
 * LaunchedEffect keyed on enabled keeps the flag in sync. A DisposableEffect adds the callback
 * under the current lifecycle owner and removes it on dispose or when either key changes.
 */
package predictiveback

import androidx.activity.BackEventCompat
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner
import kotlinx.coroutines.flow.Flow
import kotlin.jvm.internal.Ref

@Composable
internal fun PredictiveBackHandler(
    enabled: Boolean = true,
    onBack: suspend (progress: Flow<BackEventCompat>) -> Unit,
) {
    val currentOnBack = rememberUpdatedState(onBack)
    val scope = rememberCoroutineScope()
    val state = remember { Ref.ObjectRef<BackProgressJob?>() }
    val callback =
        remember {
            // enabled is captured only at creation. Later changes reach the callback through
            // BackCallbackSync.
            PredictiveBackCallback(
                enabled,
                state,
                scope,
                currentOnBack,
            )
        }

    LaunchedEffect(enabled) {
        BackCallbackSync(callback, enabled, state)(this)
    }

    // Throws IllegalStateException when none of the lookup sources yields an owner.
    val dispatcher =
        BackDispatcherProvider.getCurrent()
            ?: error("No OnBackPressedDispatcherOwner was provided via LocalOnBackPressedDispatcherOwner")
    val onBackPressedDispatcher = dispatcher.onBackPressedDispatcher
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner, onBackPressedDispatcher) {
        onBackPressedDispatcher.addCallback(lifecycleOwner, callback)
        onDispose { callback.remove() }
    }

}
