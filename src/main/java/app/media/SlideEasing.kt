package app.media

import androidx.compose.animation.core.Easing

/** Easing for content sliding sideways out of view: it speeds up and then settles. */
val SlideEasing: Easing = EasingCurves.easeInOut
