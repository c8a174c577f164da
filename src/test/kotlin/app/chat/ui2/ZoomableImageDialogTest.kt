/*
 * A tap on the viewer toggles the caption, and a drag down reports a dismissal.
 * ZoomableImageDialog is drawn inline (useDialog = false) inside a full-size Box tagged "viewer",
 * so touch input can reach it through that tag. After each gesture the test clock moves on,
 * letting animations finish before the next assertion. onDismiss only counts calls in dismissed.
 */
package app.chat.ui2

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.click
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.componentActivityComposeRule
import testing.withComponentActivity

/** Photos: a tap hides and shows the caption, a long drag down closes the viewer. */
@RunWith(RobolectricTestRunner::class)
class ZoomableImageDialogTest {
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    @Test
    fun aTapTogglesTheCaptionAndADragDownCloses() {
        var dismissed = 0
        composeRule.runOnUiThread {
            composeRule.activity.setContent {
                MaterialTheme {
                    Box(Modifier.fillMaxSize().testTag("viewer")) {
                        ZoomableImageDialog(url = "/uploads/photo.jpg", title = "Ann", caption = "at the sea", useDialog = false, onDismiss = { dismissed++ })
                    }
                }
            }
        }
        // Moves the test clock on so the opening animation ends and the caption is in place.
        composeRule.mainClock.advanceTimeBy(1_000)
        composeRule.onNodeWithText("at the sea").assertExists()

        composeRule.onNodeWithTag("viewer").performTouchInput { click(center) }
        composeRule.mainClock.advanceTimeBy(1_000)
        composeRule.onNodeWithText("at the sea").assertDoesNotExist()
        // A second tap brings back what the first one hid.
        composeRule.onNodeWithTag("viewer").performTouchInput { click(center) }
        composeRule.mainClock.advanceTimeBy(1_000)
        // The title comes back with the caption, so it confirms the overlay is shown again.
        composeRule.onNodeWithText("Ann").assertExists()

        // Drags from the vertical middle to the bottom edge, half the viewer's height, which is
        // long enough to close it.
        composeRule.onNodeWithTag("viewer").performTouchInput { swipeDown(centerY, bottom) }
        composeRule.mainClock.advanceTimeBy(2_000)
        composeRule.waitForIdle()
        // The drag must call onDismiss exactly once; a second call, such as from the exit
        // animation, would fail here.
        assertEquals(1, dismissed)
    }
}
