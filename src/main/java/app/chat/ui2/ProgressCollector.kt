/*
 * Suspends until cancelled, calling onCollect each time the Animatable's value changes in a
 * snapshot. Repeated equal values are not re-emitted.
 */
package app.chat.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.snapshotFlow

suspend fun ProgressCollector(progressSource: Animatable<Float, AnimationVector1D>, onCollect: (Float) -> Unit) {
    val progressFlow = snapshotFlow { progressSource.value }
    progressFlow.collect { value -> onCollect(value) }
}
