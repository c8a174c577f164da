package app.chat.ui

import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.dranevio.messenger.network.SettingsState
import com.dranevio.messenger.network.SettingsViewModel
import com.dranevio.messenger.network.TestAccounts
import com.dranevio.messenger.network.ThemePreferences
import com.dranevio.messenger.network.TokenManager
import org.junit.Assert.assertEquals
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
class ProfileEditScreenTest {
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    @Test
    fun savingANewDisplayNameReachesTheServerAndLeavesTheEditor() {
        val tokens = TokenManager(composeRule.activity)
        val me = TestAccounts.signedIn(tokens)
        val vm = SettingsViewModel(tokens, ThemePreferences(composeRule.activity))
        vm.load()
        awaitUntil { vm.state.value is SettingsState.Success }
        var backs = 0
        composeRule.runOnUiThread {
            composeRule.activity.setContent { DranevioTheme { ProfileEditScreen(vm) { backs++ } } }
        }
        composeRule.waitForIdle()

        composeRule.onAllNodes(hasSetTextAction())[0].performTextReplacement("Renamed Person")
        composeRule.onNodeWithText("Сохранить").performScrollTo().performClick()
        awaitUntil { backs == 1 }

        assertEquals("Renamed Person", StandIn.server.account(me.username)!!.display_name)
        assertEquals("Renamed Person", (vm.state.value as SettingsState.Success).user.display_name)
    }
}
