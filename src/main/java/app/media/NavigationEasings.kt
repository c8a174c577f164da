package app.media

import androidx.compose.animation.core.Easing

/** Slide easing for pushing a screen (enter and exit). */
val NavigationEasing: Easing = EasingCurves.easeOutQuint

/** Slide easing for the screen leaving on back. */
val NavigationExitEasing: Easing = EasingCurves.easeInOut

/** Easing of the cross-fade that runs with the slides. */
val NavigationFadeEasing: Easing = EasingCurves.easeOut
