/*
 * Hides visibleState at once off tab routes and sets it after 220 ms on tab routes; a null route
 * changes nothing.
 */
package app.navigation

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun DelayedVisibilityJob(
    route: String?,
    isTabRoute: Boolean,
    visibleState: MutableState<Boolean>
) {
    if (route == null) return
    if (!isTabRoute) {
        visibleState.value = false
        return
    }
    delay(220)
    visibleState.value = true
}
