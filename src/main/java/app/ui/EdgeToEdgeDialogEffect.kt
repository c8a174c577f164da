@file:JvmName("EdgeToEdgeDialogEffects")

package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

/** Source form of the compiled [EdgeToEdgeDialogEffectKt.EdgeToEdgeDialogEffect] for Kotlin callers. */
@Composable
fun EdgeToEdgeDialogEffect() = EdgeToEdgeDialogEffectKt.EdgeToEdgeDialogEffect(currentComposer, 0)
