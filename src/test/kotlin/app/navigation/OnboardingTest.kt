package app.navigation

import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.chat.ui.OnboardingScreen
import com.dranevio.messenger.network.OnboardingPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import testing.componentActivityComposeRule
import testing.withComponentActivity
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    @Test
    fun finishingOnboardingMarksItSeenAndLeavesOnlyLogin() {
        val activity = composeRule.activity
        val prefs = OnboardingPreferences(activity)
        assertFalse(prefs.hasSeenOnboarding())
        var backStack = emptyList<String?>()
        composeRule.runOnUiThread {
            activity.setContent {
                val nav = rememberNavController()
                val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
                MaterialTheme {
                    NavHost(nav, startDestination = "onboarding") {
                        composable("onboarding") { OnboardingScreen(remember { ScreenCallbacks(prefs, activity, nav, launcher, 0) }) }
                        composable("login") {
                            backStack = nav.currentBackStack.value.mapNotNull { it.destination.route }
                            Text("login screen")
                        }
                    }
                }
            }
        }

        composeRule.onNodeWithText("Начать").performClick()
        composeRule.onNodeWithText("login screen").assertExists()

        assertTrue(prefs.hasSeenOnboarding())
        assertEquals(listOf("login"), backStack.filter { it == "login" || it == "onboarding" })
    }
}
