package theme

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween

/** The chat screen's motion settings: the app-wide motion effects policy. */
typealias ChatAppearance = app.media.MotionEffectsPolicy

/** The overlay layer stack the chat screen opens profiles, comments and channel info on. */
typealias BubblePalette = app.media.LayerList

/** Standard Material easing curves used by the chat screen's bars and panels. */
object AppEasing {
    /**
     * Decelerate settles gently into the end and suits things arriving. Accelerate leaves slowly
     * and suits things going. The fade specs below pair them that way.
     */
    val Decelerate: Easing = CubicBezierEasing(0f, 0f, 0.2f, 1f)
    val Accelerate: Easing = CubicBezierEasing(0.4f, 0f, 1f, 1f)
    val Emphasized: Easing = CubicBezierEasing(0.2f, 0f, 0f, 1f)
}

/** Fade-in spec of the chat overlays (menu scrim, selection bars). */
fun fadeEnterSpec(): FiniteAnimationSpec<Float> = tween(durationMillis = 180, easing = AppEasing.Decelerate)

/** Fade-out spec of the chat overlays; shorter than the fade-in. */
fun fadeExitSpec(): FiniteAnimationSpec<Float> = tween(durationMillis = 140, easing = AppEasing.Accelerate)
