/*
 * Launches a pager coroutine chosen by caseIndex. It returns Unit for case 0; for any other case
 * it returns whether the pager could scroll in the direction that case checks.
 */
package app.chat.ui

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PreferenceSyncAction(
    private val scope: CoroutineScope,
    private val preferences: PagerState,
    private val caseIndex: Int = 0,
) {
    /**
     * Same as the primary constructor but takes the pager first; caseIndex has no default here.
     */
    constructor(
        preferences: PagerState,
        scope: CoroutineScope,
        caseIndex: Int,
    ) : this(
        scope = scope,
        preferences = preferences,
        caseIndex = caseIndex,
    )

    operator fun invoke(): Any {
        return when (caseIndex) {
            0 -> {
                scope.launch(block = AdvancePageSuspend(preferences))
                Unit
            }
            1, 3 -> {
                // For cases 1 and 3, the result is canScrollBackward itself, and t0.v_2 is
                // launched only when it is true.
                val year = preferences.canScrollBackward
                if (year) {
                    scope.launch(block = t0.v_2(preferences, null))
                }
                year
            }
            2 -> {
                if (preferences.canScrollForward) {
                    scope.launch(block = t0.w_2(preferences, null))
                    true
                } else {
                    false
                }
            }
            else -> {
                // Any index other than 0 to 3 behaves exactly like case 2.
                if (preferences.canScrollForward) {
                    scope.launch(block = t0.w_2(preferences, null))
                    true
                } else {
                    false
                }
            }
        }
    }
}
