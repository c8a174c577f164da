package app.media

import androidx.compose.animation.core.Easing

/** Easing of fade-outs: it starts slowly and speeds up, like the bars' exit fades. */
val FadeOutEasing: Easing = EasingCurves.easeIn
