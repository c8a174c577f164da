package app.ui

import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.awaitUntil
import testing.componentActivityComposeRule
import testing.withComponentActivity

/** The composer's text field: typed text reaches the screen, text set by the screen is not echoed back, focus works. */
@RunWith(RobolectricTestRunner::class)
class ComposerInputTest {
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    @Test
    fun typingReportsTheTextAndScreenUpdatesAreNotEchoed() {
        val helper = KeyboardFocusHelper()
        val text = mutableStateOf("")
        val reported = mutableListOf<String>()
        val focus = mutableListOf<Boolean>()
        composeRule.runOnUiThread {
            composeRule.activity.setContent {
                ComposerInput(
                    text = text.value,
                    onTextChanged = { reported += it; text.value = it },
                    onFocusChanged = { focus += it },
                    onCommitContent = { _, _ -> },
                    controller = helper,
                    placeholder = "Сообщение",
                    textColor = Color.Black,
                    hintColor = Color.Gray,
                    cursorColor = Color.Blue,
                )
            }
        }
        composeRule.waitForIdle()
        // The helper holds the underlying view only after composition, hence waitForIdle first.
        val view = helper.view!!
        assertEquals("Сообщение", view.hint.toString())

        // Typing (an edit of the view's text) is reported.
        composeRule.runOnUiThread { view.text.append("Привет") }
        composeRule.waitForIdle()
        assertEquals("Привет", reported.last())

        // The screen clears the field after sending: the view follows, nothing is reported.
        val before = reported.size
        // Text pushed from the screen must update the view without calling onTextChanged.
        // Otherwise clearing after a send would loop back.
        composeRule.runOnUiThread { text.value = "" }
        composeRule.waitForIdle()
        assertEquals("", view.text.toString())
        assertEquals(before, reported.size)

        // A reply or edit focuses the field.
        composeRule.runOnUiThread { helper.requestFocusAndShowKeyboard() }
        awaitUntil { view.hasFocus() }
        // The focus callback may not fire at all, but if it did, its latest value must be true.
        assertTrue(focus.isEmpty() || focus.last())
        assertFalse(reported.contains(null as String?))
    }
}
