package app.media

import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.componentActivityComposeRule
import testing.withComponentActivity

/** Emoji in text are drawn from the sprite sheet in place of the characters, the rest stays text. */
@RunWith(RobolectricTestRunner::class)
class EmojiTextTest {
    val composeRule = componentActivityComposeRule()
    /**
     * Only chain is registered as a rule; composeRule runs through it.
     */
    @get:Rule
    val chain = withComponentActivity(composeRule)

    @Test
    fun emojiBecomeInlineSpritesBetweenThePlainText() {
        val text = "Привет 😀 мир"
        val found = EmojiMatcher.findEmojis(text)
        assertEquals(listOf("😀"), found.map { it.emoji.emoji })
        composeRule.runOnUiThread { composeRule.activity.setContent { MaterialTheme { DranevioEmojiText(text) } } }
        // The text node holds the emoji as its hex code point in brackets, here U+1F600.
        composeRule.onNodeWithText("Привет [1f600] мир").assertExists()
    }

    /** The sheet in the assets decodes and holds a cell for every emoji of the table. */
    @Test
    fun theSpriteSheetHoldsEveryEmojiCell() {
        val sheet = EmojiSprites.loadSheet(composeRule.activity)!!
        // Cells are 66 px squares; col 10 needs a sheet at least 11 × 66 = 726 px wide.
        assertTrue(EmojiData.ALL.all { (it.col + 1) * 66 <= sheet.width && (it.row + 1) * 66 <= sheet.height })
    }
}
