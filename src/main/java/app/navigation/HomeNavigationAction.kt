/*
 * Serves as LoginRoute's callback with index 0. It navigates to home with one of two
 * NavActionLambda option sets, and only when a token is stored does it fetch the push token, start
 * the socket and ask for notification permission. Both branches do the same follow-up work; the
 * index only chooses the navigation options, and any index other than 0 takes the second set.
 */
package app.navigation

import android.content.Context
import androidx.navigation.NavHostController
import app.notify.PushTokenStore
import app.navigation.SettingsContent.Companion.requestNotificationPermission
import com.dranevio.messenger.MainActivity

class HomeNavigationAction(private val navController: NavHostController, private val activity: MainActivity, private val context: Context, private val stateHolder: androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>, private val index: Int) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> {
                navController.navigate("home", app.navigation.NavActionLambda.navigateLogin)
                val safeManager = activity.tokenManager
                val token = safeManager.getToken()
                // Without a stored token the navigation still happens, but no push, socket or
                // permission work starts.
                if (token != null) {
                    PushTokenStore.fetchFcmToken(context, token)
                    activity.socketManager.start()
                    requestNotificationPermission(stateHolder, context)
                }
            }
            else -> {
                navController.navigate("home", app.navigation.NavActionLambda.navigateLoginKeepState)
                val safeManager = activity.tokenManager
                val token = safeManager.getToken()
                if (token != null) {
                    PushTokenStore.fetchFcmToken(context, token)
                    activity.socketManager.start()
                    requestNotificationPermission(stateHolder, context)
                }
            }
        }
    }
}
