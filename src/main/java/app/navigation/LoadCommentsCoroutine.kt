/*
 * Consumes a pending comments request. With a session token it navigates to the post's comments
 * route and then clears the request; without a token it only clears it.
 */
package app.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

    internal fun loadComments(
        mainActivity: com.dranevio.messenger.MainActivity,
        navController: NavHostController,
        loadCommentsState: MutableState<Int?>,
    ) {
        val postChatId = loadCommentsState.value ?: return
        val token = mainActivity.session().token ?: run {
            mainActivity.loadCommentsState.value = null
            return
        }
        // If home is the current screen, comments go on top of it. From any other screen, the
        // stack is first popped back to home.
        val wasOnHome = navController.currentBackStackEntry?.destination?.route == "home"
        navController.navigate(
            "comments/$postChatId",
            NavTransitionLambda(0, wasOnHome) as NavOptionsBuilder.() -> Unit,
        )
        mainActivity.loadCommentsState.value = null
    }
