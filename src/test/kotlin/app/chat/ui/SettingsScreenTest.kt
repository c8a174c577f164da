/*
 * Checks that resetting the wallpaper on SettingsScreen clears it in both the view model and
 * ThemePreferences storage. show() places the screen in the theme on the test activity, and its
 * logout callback calls the logout helper with the activity's lifecycleScope. The test signs in,
 * sets a wallpaper URL before the screen is shown, and waits for the settings to load before
 * clicking.
 */
package app.chat.ui

import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.navigation.logout
import com.dranevio.messenger.network.SettingsState
import com.dranevio.messenger.network.SettingsViewModel
import com.dranevio.messenger.network.TestAccounts
import com.dranevio.messenger.network.ThemePreferences
import com.dranevio.messenger.network.TokenManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandIn
import testing.awaitUntil
import testing.componentActivityComposeRule
import testing.withComponentActivity
import ui.dranevio.DranevioTheme

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    /**
     * onLoggedOut defaults to a no-op because this test never logs out.
     */
    private fun show(vm: SettingsViewModel, tokens: TokenManager, onLoggedOut: () -> Unit = {}) {
        composeRule.runOnUiThread {
            composeRule.activity.setContent {
                // The route logs out on the activity's lifecycle scope, which outlives the screen.
                DranevioTheme { SettingsScreen(vm, onLogout = { logout(tokens, composeRule.activity.lifecycleScope, onLoggedOut) }) }
            }
        }
        // Waits for the first composition before any node lookups.
        composeRule.waitForIdle()
    }

    @Test
    fun resettingTheWallpaperIsStored() {
        val tokens = TokenManager(composeRule.activity)
        val me = TestAccounts.signedIn(tokens)
        val vm = SettingsViewModel(tokens, ThemePreferences(composeRule.activity))
        // Set before show() so that the reset button is already present when the screen is first
        // composed.
        vm.setWallpaperUrl("content://media/wall/3")
        show(vm, tokens)
        awaitUntil { vm.state.value is SettingsState.Success }

        // performScrollTo brings the button into view in case it lies below the visible part of
        // the screen.
        composeRule.onNodeWithText("Сбросить обои").performScrollTo().performClick()
        composeRule.waitForIdle()
        assertNull(vm.wallpaperUrl.value)
        // A fresh ThemePreferences reads the stored value, so this checks persistence and not just
        // view-model state.
        assertNull(ThemePreferences(composeRule.activity).wallpaperUrl)
        // With no wallpaper set, the reset button is no longer shown.
        composeRule.onNodeWithText("Сбросить обои").assertDoesNotExist()
    }
}
