package app.navigation

import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.dranevio.messenger.network.OnboardingPreferences

/**
 * Callbacks handed to a screen by its route; index 0 is the onboarding finish: the intro is marked
 * seen, the notification permission is asked for, and login replaces onboarding on the back stack.
 */
class ScreenCallbacks(
    private val preferences: OnboardingPreferences,
    private val activity: ComponentActivity,
    private val navController: NavHostController,
    private val stateHolder: ManagedActivityResultLauncher<String, Boolean>,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> {
                preferences.markOnboardingSeen()
                if (Build.VERSION.SDK_INT >= 33 &&
                    ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != 0
                ) {
                    stateHolder.launch("android.permission.POST_NOTIFICATIONS")
                }
                @Suppress("UNCHECKED_CAST")
                navController.navigate("login", DeleteDialogContent.navigateOnboarding as NavOptionsBuilder.() -> Unit)
            }
        }
    }
}
