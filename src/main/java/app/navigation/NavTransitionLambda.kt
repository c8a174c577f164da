/*
 * Provides a one-argument lambda that actionId puts to two uses. Id 0 configures navigate options,
 * and any other id builds a fade content transform for an AnimatedContentTransitionScope. The
 * meaning of the single flag depends on which branch runs.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.navigation.NavOptionsBuilder
import kotlin.jvm.internal.Lambda

    // actionId 0: navigate options (flag = already on home); otherwise a fade transition (flag = animate).
    class NavTransitionLambda(val actionId: Int, val flag: Boolean) : Lambda<Any?>(1),
        Function1<Any?, Any?> {
        override fun invoke(action: Any?): Any? {
            when (actionId) {
                0 -> {
                    val navigateAction = action as NavOptionsBuilder
                    navigateAction.launchSingleTop = true
                    // When flag is true the caller was already on home, so popping is skipped.
                    // Otherwise the entries above home are removed and home itself is kept.
                    if (!flag) {
                        navigateAction.popUpTo("home")
                    }
                    return Unit
                }
                else -> {
                    action as AnimatedContentTransitionScope<*>
                    // With flag false the fade takes 0 ms, so the swap happens instantly.
                    val durationMillis = if (flag) 180 else 0
                    return with(action) {
                        (fadeIn(tween(durationMillis)) togetherWith fadeOut(tween(durationMillis))) using
                            SizeTransform(clip = false)
                    }
                }
            }
        }
    }
