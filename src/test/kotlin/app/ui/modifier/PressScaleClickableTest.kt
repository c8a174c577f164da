/*
 * Checks that pressScaleClickable passes clicks on only while enabled. Two 40 dp boxes, one
 * enabled with a pressed scale of 0.88 and one with enabled = false, are clicked twice and once,
 * and the counters must then read 2 and 0. The counters are plain locals captured by the lambdas
 * and are read after waitForIdle lets the clicks finish.
 */
package app.ui.modifier

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.componentActivityComposeRule
import testing.withComponentActivity

@RunWith(RobolectricTestRunner::class)
class PressScaleClickableTest {
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    @Test
    fun clicksReachTheActionOnlyWhileEnabled() {
        var enabledClicks = 0
        var disabledClicks = 0
        composeRule.runOnUiThread {
            composeRule.activity.setContent {
                Column {
                    // A custom pressedScale is passed, so the test also shows that a changed scale
                    // still lets clicks reach onClick.
                    Box(Modifier.size(40.dp).testTag("on").pressScaleClickable(onClick = { enabledClicks++ }, pressedScale = 0.88f))
                    // The disabled box leaves out pressedScale and so uses the modifier's default.
                    Box(Modifier.size(40.dp).testTag("off").pressScaleClickable(onClick = { disabledClicks++ }, enabled = false))
                }
            }
        }
        composeRule.onNodeWithTag("on").performClick()
        composeRule.onNodeWithTag("on").performClick()
        composeRule.onNodeWithTag("off").performClick()
        composeRule.waitForIdle()
        // Two clicks on the enabled box give a count of 2, so each click reaches the action
        // exactly once.
        assertEquals(2, enabledClicks)
        assertEquals(0, disabledClicks)
    }
}
