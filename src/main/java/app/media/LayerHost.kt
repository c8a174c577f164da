/*
 * Stacks dismissible layers above the host's content. DranevioLayerHost owns the list of layers
 * and exposes it through LocalLayerList by way of a LayerList. It draws one LayerWrapper for each
 * entry in list order, so later entries appear on top. Each wrapper animates its layer in when
 * first composed and hides it on back press or through the dismiss callback passed to its content.
 * It takes the entry out of the list only after the exit transition has finished.
 */
package app.media

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.key
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.coroutines.Job

/**
 * Null outside a DranevioLayerHost, so readers must handle a missing host.
 */
val LocalLayerList = staticCompositionLocalOf<LayerList?> { null }

@Composable
fun DranevioLayerHost(content: @Composable () -> Unit) {
    // The same snapshot list is kept across recompositions, so changes made through the LayerList
    // recompose this host.
    val layers = remember { mutableStateListOf<IdentifiedItem>() }
    val layerList = remember { LayerList(layers) }

    CompositionLocalProvider(LocalLayerList provides layerList) {
        content()
        // Open layers are drawn above the content, later ones on top
        layers.forEachIndexed { index, layer ->
            key(layer) {
                // Keying on the item ties each wrapper's remembered transition state to its own
                // layer, so removing an earlier layer does not move state onto the next one.
                LayerWrapper(layer, index) { layers.remove(layer) }
            }
        }
    }
}

@Composable
private fun LayerWrapper(
    layer: IdentifiedItem,
    zIndex: Int,
    onDismiss: () -> Unit
) {
    RefreshRateEffects.PreferredRefreshRateEffect(currentComposer, 0)

    val useAnimations = MotionPolicies.supportsAnimatedLayoutMotion(currentComposer, 0)
    // State Management
    val visibleState = remember { MutableTransitionState(false).apply { targetState = true } }
    val scope = rememberCoroutineScope()
    val cardOffsetY = remember { Animatable(0f) }
    // A one-slot array remembered across recompositions and shared with
    // RecordingVisibilityContent; writing its slot does not trigger recomposition.
    val animJob = remember { arrayOfNulls<Job>(1) }
    // This is read here only to choose jank tracking; it is passed on to
    // RecordingVisibilityContent, which can change it.
    val isNonDismissable = remember { mutableStateOf(false) }

    val triggerDismiss: () -> Unit = remember(visibleState) {
        { visibleState.targetState = false }
    }

    // Report the dismissal once the exit transition has finished
    LaunchedEffect(visibleState.currentState, visibleState.targetState) {
        // Both flags are false only after the exit has settled. On first composition the current
        // state is false but the target is true, so onDismiss does not fire at start.
        if (!visibleState.currentState && !visibleState.targetState) {
            onDismiss()
        }
    }

    val isVisible = visibleState.targetState
    val triggerDestroy: () -> Unit = remember(triggerDismiss) { { triggerDismiss() } }

    // Handle system back button
    BackHandler(enabled = isVisible, onBack = triggerDestroy)

    // Track jank while the layer is dragged or dismissed
    if (isNonDismissable.value) {
        // A drag takes priority over a dismiss when both apply.
        TrackJankState("layer", "layer_drag")
    } else if (!visibleState.targetState) {
        TrackJankState("layer", "layer_dismiss")
    }

    // With animations off, a 1 ms fade still runs through the transition, so the exit still
    // finishes and onDismiss still removes the layer.
    val enter = if (useAnimations) {
        // An offset of the full width makes the layer slide in from beyond the right edge.
        slideInHorizontally(
            initialOffsetX = { it },
            animationSpec = tween(350, easing = EasingCurves.easeOutStrong)
        ) + fadeIn(tween(150))
    } else {
        fadeIn(tween(1))
    }

    val exit = if (useAnimations) {
        slideOutHorizontally(
            targetOffsetX = { it },
            animationSpec = tween(250, easing = EasingCurves.easeInStrong)
        ) + fadeOut(tween(150))
    } else {
        fadeOut(tween(1))
    }

    AnimatedVisibility(
        visibleState = visibleState,
        enter = enter,
        exit = exit
    ) {
        // If layer.value is null, nothing is drawn inside, but the wrapper still animates and
        // dismisses as usual.
        RecordingVisibilityContent(
            zIndex,
            cardOffsetY,
            animJob,
            triggerDismiss,
            scope,
            useAnimations,
            isNonDismissable,
            { dismiss -> layer.value?.invoke(dismiss, currentComposer, 0) }
        )
    }
}
