package app.chat.ui

import androidx.activity.compose.setContent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dranevio.messenger.network.CommentsViewModel
import com.dranevio.messenger.network.DranevioController
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.SocketManager
import com.dranevio.messenger.network.TestAccounts
import com.dranevio.messenger.network.TokenManager
import kotlinx.coroutines.runBlocking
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
class CommentsScreenTest {
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    @Test
    fun aCommentTypedUnderSomeonesPostIsStoredAndListed() {
        val tokens = TokenManager(composeRule.activity)
        val me = TestAccounts.signedIn(tokens)
        val author = TestAccounts.register("author")
        val postId = runBlocking {
            RetrofitClient.getInstance().createPost(author.bearer, mapOf("content" to "Morning walk")).body()!!.id
        }
        val vm = CommentsViewModel(tokens, DranevioController(composeRule.activity, tokens, SocketManager()))
        composeRule.runOnUiThread {
            composeRule.activity.setContent { DranevioTheme { CommentsScreen(vm, postId = postId, onBack = {}) } }
        }
        composeRule.waitForIdle()
        awaitUntil { vm.post.value != null && !vm.loading.value }
        composeRule.onNodeWithText("Morning walk").assertExists()

        // The composer is the app's own EditText (RichEditText) inside the compose tree.
        fun android.view.View.editText(): android.widget.EditText? = this as? android.widget.EditText
            ?: (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).editText() } }
        composeRule.runOnUiThread { composeRule.activity.window.decorView.editText()!!.text.append("Nice one") }
        composeRule.waitForIdle()
        composeRule.onNodeWithContentDescription("Отправить").performClick()
        awaitUntil { vm.comments.value.any { it.content == "Nice one" } }
        composeRule.waitForIdle()

        composeRule.onNodeWithText("Nice one").assertExists()
        val stored = StandIn.messenger.comments.values.filter { it.postId == postId }
        assertEquals(listOf(me.id to "Nice one"), stored.map { it.authorId to it.content })
    }
}
