package motion

import androidx.compose.animation.core.Easing
import app.media.EasingCurves

/** Easings of the editor's enter/exit motion: the project's strong decelerating and accelerating curves. */
object MotionTokens {
    /**
     * These are read from EasingCurves when MotionTokens is first used.
     */
    val EnterEasing: Easing = EasingCurves.easeOutStrong
    val ExitEasing: Easing = EasingCurves.easeInStrong
}
