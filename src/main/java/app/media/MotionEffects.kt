package app.media

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

/** The motion effects of the tier provided to this composition. */
@Composable
fun currentMotionEffectsPolicy(): MotionEffectsPolicy = MotionPolicies.currentMotionEffectsPolicy(currentComposer, 0)

/** Whether layout changes may animate; without it values jump straight to their targets. */
@Composable
fun supportsAnimatedLayoutMotion(): Boolean = MotionPolicies.supportsAnimatedLayoutMotion(currentComposer, 0)
