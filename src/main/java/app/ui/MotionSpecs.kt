package app.ui

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween
import app.media.EasingCurves
import app.media.EnterEasing
import app.media.ExitEasing

/** Fade of an element coming in. */
fun <T> enterFadeSpec(): FiniteAnimationSpec<T> = tween(durationMillis = 220, easing = EnterEasing)

/** Scale of an element coming in, with a slight overshoot. */
fun <T> enterScaleSpec(): FiniteAnimationSpec<T> = tween(durationMillis = 260, easing = EasingCurves.easeOutBack)

/** An element going out: shorter than its entrance. */
fun <T> exitSpec(): FiniteAnimationSpec<T> = tween(durationMillis = 160, easing = ExitEasing)
