/*
 * Publishes a post from the composer at the top of PostsScreen, then checks that it appears in the
 * view model's feed, on screen, and in StandIn.messenger's stored posts under the signed-in
 * author. The test waits until loading has finished before typing, so the first load cannot
 * replace the list after the new post is added.
 */
package app.chat.ui

import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dranevio.messenger.network.PostsViewModel
import com.dranevio.messenger.network.TestAccounts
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
class PostsScreenTest {
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    @Test
    fun publishingFromTheComposerStoresThePostAndShowsItInTheFeed() {
        val tokens = TokenManager(composeRule.activity)
        // me.id is used only at the end, to keep just this account's posts.
        val me = TestAccounts.signedIn(tokens)
        val vm = PostsViewModel(tokens)
        val opened = mutableListOf<String>()
        composeRule.runOnUiThread {
            composeRule.activity.setContent { DranevioTheme { PostsScreen(vm, true, {}, { opened += it }) } }
        }
        composeRule.waitForIdle()
        // The test waits until the first load has finished.
        awaitUntil { !vm.loading.value }

        // The first editable node is taken as the composer. This depends on the order of nodes on
        // the screen.
        composeRule.onAllNodes(hasSetTextAction())[0].performTextInput("First light")
        composeRule.onNodeWithText("Опубликовать").performClick()
        awaitUntil { vm.posts.value.any { it.content == "First light" } }
        composeRule.waitForIdle()

        composeRule.onNodeWithText("First light").assertExists()
        // Filtering by author keeps posts from other tests out. The list must hold exactly one
        // post with the typed text.
        val stored = StandIn.messenger.posts.values.filter { it.authorId == me.id }
        assertEquals(listOf("First light"), stored.map { it.content })
    }
}
