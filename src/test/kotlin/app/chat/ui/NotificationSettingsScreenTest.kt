/*
 * Shows NotificationSettingsScreen over a PreferencesHolder whose preferences have been cleared,
 * taps rows and switches, and reads the stored booleans back. A missing key is read with true as
 * the default, so after the clear every kind counts as enabled. A second holder built on the same
 * activity shows that the choices are saved and not only kept in memory.
 */
package app.chat.ui

import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.notify.PreferencesHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.componentActivityComposeRule
import testing.withComponentActivity
import ui.dranevio.DranevioTheme

@RunWith(RobolectricTestRunner::class)
class NotificationSettingsScreenTest {
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    @Test
    fun tappingARowTurnsOnlyItsKindOffAndTheChoiceIsKeptForTheNextVisit() {
        val holder = PreferencesHolder(composeRule.activity)
        // commit writes synchronously, so the screen reads empty preferences when it first
        // composes.
        holder.prefs.edit().clear().commit()
        var backs = 0
        composeRule.runOnUiThread {
            composeRule.activity.setContent { DranevioTheme { NotificationSettingsScreen(holder) { backs++ } } }
        }

        // Tapping the row's text is enough to toggle its switch. Only comments_enabled changes.
        composeRule.onNodeWithText("Комментарии").performClick()
        composeRule.waitForIdle()

        assertFalse(holder.prefs.getBoolean("comments_enabled", true))
        assertTrue(holder.prefs.getBoolean("messages_enabled", true))
        assertTrue(holder.prefs.getBoolean("all_enabled", true))
        // Switches in order: master (top bar, drawn last) comes after messages, comments, friends.
        val switches = composeRule.onAllNodes(isToggleable())
        switches[0].assertIsOn()
        switches[1].assertIsOff()
        switches[2].assertIsOn()

        // The master switch is stored on its own, and a fresh holder reads what was written.
        switches[3].performClick()
        composeRule.waitForIdle()
        // A new holder reads the preferences again. all_enabled false and comments_enabled still
        // false show that the master switch did not overwrite the value for each kind.
        val again = PreferencesHolder(composeRule.activity).prefs
        assertFalse(again.getBoolean("all_enabled", true))
        assertFalse(again.getBoolean("comments_enabled", true))
        // Back is never pressed in this test, so the callback must not run.
        assertEquals(0, backs)
    }
}
