package app.media

import androidx.compose.animation.core.Easing

/** Easing for content coming in: it decelerates into place. */
val EnterEasing: Easing = EasingCurves.easeOut

/** Easing for content going out: it accelerates away. */
val ExitEasing: Easing = EasingCurves.easeIn

/** Easings of the media transitions: primary for the fast tween, secondary for the slow one. */
object MediaEasing {
    /**
     * primary matches EnterEasing; secondary eases both ends for the slower tween.
     */
    val primary: Easing = EasingCurves.easeOut
    val secondary: Easing = EasingCurves.easeInOut
}
