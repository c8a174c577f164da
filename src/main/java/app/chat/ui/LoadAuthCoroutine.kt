/*
 * Wraps loadBlockedUsers as a suspend callable. Each call passes the token manager and the user,
 * blocked and error states through unchanged, so it must run inside a coroutine.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.TokenManager

class LoadAuthCoroutine(
    private val tokenManager: TokenManager,
    private val userState: MutableState<Any?>,
    private val blockedState: MutableState<Any?>,
    private val errorState: MutableState<Any?>
) {
    suspend operator fun invoke() {
        loadBlockedUsers(
            tokenManager = tokenManager,
            userState = userState,
            blockedState = blockedState,
            errorState = errorState
        )
    }
}
