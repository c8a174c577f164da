package app.jobs

import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextLayoutResult
import app.notify.PreferencesHolder
import com.dranevio.messenger.R
import com.dranevio.messenger.network.RefreshRequest
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TestAccounts
import com.dranevio.messenger.network.ThemePreferences
import com.dranevio.messenger.network.TokenManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.RunningApp
import testing.StandIn
import com.dranevio.messenger.network.DranevioThemeMode

/** The Settings tab's jobs, driven from the app's start. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    @get:Rule val composeRule = createEmptyComposeRule()

    /**
     * Reads the string from the running activity's resources.
     */
    private fun RunningApp.str(id: Int) = activity.getString(id)

    /** Opens the Settings tab from the bottom bar and waits for the signed-in profile. */
    private fun RunningApp.openSettings() {
        clickDescription(str(R.string.nav_settings))
        awaitText("@${me.username}")
    }

    /** Scrolls the node to the screen's middle (clear of the top and bottom bars drawn over the list). */
    private fun scrollToMiddle(target: SemanticsNodeInteraction): SemanticsNodeInteraction {
        // performScrollTo can leave the node under a bar, so it is moved to the middle next.
        target.performScrollTo()
        val y = target.fetchSemanticsNode().boundsInRoot.center.y
        val middle = composeRule.onRoot().fetchSemanticsNode().boundsInRoot.height / 2
        // The nearest ancestor that can scroll; first throws if the node is not in a scrollable
        // list.
        val list = generateSequence(target.fetchSemanticsNode()) { it.parent }.first { SemanticsActions.ScrollBy in it.config }
        // Scrolls by the node's distance from the middle; for example, y = 1500 on a 2000 px root
        // scrolls 500 px.
        composeRule.onNode(node { it.id == list.id }).performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, y - middle) }
        composeRule.waitForIdle()
        return target
    }

    /** Scrolls the settings column to [text] and clicks it. */
    private fun scrollClick(text: String) {
        // Waits for the text to exist, so [0] below does not fail on a screen still loading.
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        // Only the clickable node with this text, not a plain label with the same words.
        scrollToMiddle(composeRule.onAllNodes(hasText(text) and hasClickAction())[0]).performClick()
        composeRule.waitForIdle()
    }

    private fun node(match: (SemanticsNode) -> Boolean) = SemanticsMatcher("node") { match(it) }

    /** The colour [text] is drawn in, read from its text layout. */
    private fun textColor(text: String): androidx.compose.ui.graphics.Color {
        val results = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult fills the list; action!! fails if the node has no text layout.
        composeRule.onAllNodesWithText(text)[0].fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(results)
        return results[0].layoutInput.style.color
    }

    /** The logout row ends the session on the server, drops the tokens and shows the login screen. */
    @Test
    fun logOutFromSettingsRevokesTheSessionAndShowsLogin() {
        val app = RunningApp(composeRule).start()
        app.openSettings()
        // Requests are counted from here, so only the logout's own calls are checked.
        val before = StandIn.server.requests.size
        scrollClick(app.str(R.string.logout))

        app.awaitText(app.str(R.string.auth_button_login))
        assertTrue(StandIn.server.requests.drop(before).contains("POST api/logout"))
        val tokens = TokenManager(app.activity)
        assertNull(tokens.token)
        assertNull(tokens.refreshToken)
        runBlocking {  // neither the refresh nor the access token opens a session any more
            // The refresh token captured at sign-in is refused after logout.
            assertEquals(401, RetrofitClient.getInstance().refreshToken(RefreshRequest(app.me.refreshToken)).code())
            assertEquals(401, RetrofitClient.getInstance().getMe(app.me.bearer).code())
        }
        app.scenario.close()
    }

    /** The profile editor saves a new name and bio; the server holds them and the reopened editor shows them. */
    @Test
    fun editingTheProfileSavesNameAndBioOnTheServer() {
        val app = RunningApp(composeRule).start()
        app.openSettings()
        scrollClick(app.str(R.string.edit_profile))

        // At least three fields are expected: name first, bio third. The second is left alone.
        composeRule.waitUntil(10_000) { composeRule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size >= 3 }
        val fields = composeRule.onAllNodes(hasSetTextAction())
        fields[0].performTextReplacement("Sunny Person")
        fields[2].performTextReplacement("Likes walks")
        scrollClick(app.str(R.string.save))

        // The server's account is read by username.
        composeRule.waitUntil(10_000) { StandIn.server.account(app.me.username)!!.display_name == "Sunny Person" }
        assertEquals("Likes walks", StandIn.server.account(app.me.username)!!.bio)
        // Settings shows no name or bio, so the delete-account row marks the return.
        app.awaitText(app.str(R.string.delete_account))  // back on Settings; it shows no display name or bio
        scrollClick(app.str(R.string.edit_profile))
        app.awaitText("Sunny Person")
        app.awaitText("Likes walks")
        app.scenario.close()
    }

    /** Choosing the light theme is stored and the screen redraws in light colours. */
    @Test
    fun choosingTheLightThemeIsStoredAndRedrawsTheScreen() {
        val app = RunningApp(composeRule).start()
        app.openSettings()
        val editRow = app.str(R.string.edit_profile)
        app.awaitText(editRow)
        // 0.5 splits light text (dark theme) from dark text (light theme).
        assertTrue(textColor(editRow).luminance() > 0.5f)  // the default dark theme: light text

        val label = app.str(R.string.appearance)
        scrollToMiddle(composeRule.onAllNodesWithText(label)[0])
        val labelBottom = composeRule.onAllNodesWithText(label)[0].fetchSemanticsNode().boundsInRoot.bottom
        // The two theme previews (light, dark) are the first clickables under the label; neither has text.
        val below = composeRule.onAllNodes(hasClickAction()).fetchSemanticsNodes().filter { it.boundsInRoot.top > labelBottom }
        // The top edge of the first row of clickables under the label.
        val top = below.minOf { it.boundsInRoot.top }
        // The selected preview is scaled up, so its top sits a little higher. 10 px of slack keeps
        // both previews in one row, and the leftmost is light.
        val light = below.filter { it.boundsInRoot.top < top + 10 }.minBy { it.boundsInRoot.left }  // the selected one is scaled up
        composeRule.onNode(node { it.id == light.id }).performClick()
        composeRule.waitForIdle()

        // The stored mode is read back through ThemePreferences.
        assertEquals(DranevioThemeMode.LIGHT, ThemePreferences(app.activity).themeMode)
        composeRule.waitUntil(10_000) { textColor(editRow).luminance() < 0.5f }
        app.scenario.close()
    }

    /** The "Chats" row opens notification settings; turning comments off is stored and shown. */
    @Test
    fun turningCommentNotificationsOffIsStored() {
        val app = RunningApp(composeRule).start()
        app.openSettings()
        scrollClick(app.str(R.string.settings_chat_cat))

        app.click(app.str(R.string.notifications_comments), substring = false)
        composeRule.waitForIdle()

        val prefs = PreferencesHolder(app.activity).prefs
        // Default true, so only a written false passes.
        assertFalse(prefs.getBoolean("comments_enabled", true))
        assertTrue(prefs.getBoolean("messages_enabled", true))
        val switches = composeRule.onAllNodes(isToggleable())
        // Switch order on this screen: the second toggle is the comments one; the first stays on.
        switches[0].assertIsOn()
        switches[1].assertIsOff()
        app.scenario.close()
    }

    /** No endpoint deletes an account; the row does nothing and the session and account stay. */
    @Test
    fun theDeleteAccountRowLeavesTheAccountAlone() {
        val app = RunningApp(composeRule).start()
        app.openSettings()
        val before = StandIn.server.requests.size
        scrollClick(app.str(R.string.delete_account))

        assertTrue(app.shows(app.str(R.string.delete_account)))
        // Screens may reload with GETs; any other request would mean the row acted.
        assertEquals(emptyList<String>(), StandIn.server.requests.drop(before).filter { !it.startsWith("GET") })
        assertNotNull(TokenManager(app.activity).token)
        assertNotNull(StandIn.server.account(app.me.username))
        app.scenario.close()
    }

    /** Signs in with a friend who wrote [post]; opens the friend's profile from Contacts, tab Posts. */
    private fun friendsPostsTab(post: String): Pair<RunningApp, Int> {
        var postId = 0
        var friendName = ""
        val app = RunningApp(composeRule).start { me ->
            val friend = TestAccounts.register("writer").also { friendName = it.username }
            // Friendship is stored both ways, so each side sees the other as a friend.
            StandIn.messenger.friends += me.id to friend.id
            StandIn.messenger.friends += friend.id to me.id
            // body()!! fails the setup if the post is not created.
            postId = runBlocking { RetrofitClient.getInstance().createPost(friend.bearer, mapOf("content" to post)).body()!!.id }
        }
        app.clickDescription(app.str(R.string.nav_contacts))
        app.awaitText(friendName)
        // The round button at the row's right end opens the profile (tapping the row opens the chat).
        val row = composeRule.onAllNodesWithText(friendName)[0].fetchSemanticsNode().boundsInRoot
        // Clickables whose centre lies in the friend's row, narrower than the row; the rightmost
        // is the round button.
        val button = composeRule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { it.boundsInRoot.center.y in row.top..row.bottom && it.boundsInRoot.width < row.width }.maxBy { it.boundsInRoot.right }
        composeRule.onNode(node { it.id == button.id }).performClick()
        scrollClick(app.str(R.string.tab_posts))
        app.awaitText(post)
        return app to postId
    }

    /**
     * No screen navigates to the `posts` route (the own feed, where posts are written), so the
     * feed is reached as a friend's profile posts tab; liking a post there is stored. The card shows no
     * like state, so only the server is checked.
     */
    @Test
    fun likingAFriendsPostFromTheProfileIsStored() {
        val (app, postId) = friendsPostsTab("Sunrise at the lake")
        app.click(app.str(R.string.action_like), substring = false)

        // posts[postId]!! fails if the post is gone; the likes set must gain my id.
        composeRule.waitUntil(10_000) { app.me.id in StandIn.messenger.posts[postId]!!.likes }
        app.scenario.close()
    }

    /** Tapping the post opens its comments; a comment typed there is stored and listed. */
    @Test
    fun commentingOnAFriendsPostIsStoredAndListed() {
        val (app, postId) = friendsPostsTab("Morning walk")
        app.click("Morning walk", substring = false)
        app.type("Nice one")
        app.clickDescription(app.str(R.string.action_send))

        // Matched on post, author and text, so a comment from another test cannot pass.
        composeRule.waitUntil(10_000) { StandIn.messenger.comments.values.any { it.postId == postId && it.authorId == app.me.id && it.content == "Nice one" } }
        app.awaitText("Nice one", substring = false)
        app.scenario.close()
    }
}
