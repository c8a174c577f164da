package app.ui

import androidx.compose.animation.core.Easing
import app.media.EasingCurves

/** Bottom bar appearing: decelerating fade and slide. */
val EnterFadeEasing: Easing = EasingCurves.easeOut
val EnterSlideEasing: Easing = EasingCurves.easeOutStrong

/** Bottom bar leaving: accelerating fade and slide. */
val ExitFadeEasing: Easing = EasingCurves.easeIn
val ExitSlideEasing: Easing = EasingCurves.easeInStrong
