package app.chat.ui

import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import com.dranevio.messenger.network.CreateGroupRequest
import com.dranevio.messenger.network.DranevioController
import com.dranevio.messenger.network.HomeRepository
import com.dranevio.messenger.network.HomeState
import com.dranevio.messenger.network.HomeViewModel
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.SearchController
import com.dranevio.messenger.network.SocketManager
import com.dranevio.messenger.network.TestAccounts
import com.dranevio.messenger.network.TokenManager
import com.dranevio.messenger.network.UpdateChecker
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
class HomeScreenTest {
    private val messenger = StandIn.messenger
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)
    private val tokens by lazy { TokenManager(composeRule.activity) }
    private val api = RetrofitClient.getInstance()
    private val opened = mutableListOf<Int>()
    private val created = mutableListOf<Pair<Int, String>>()

    private fun showHome(): HomeViewModel {
        val socket = SocketManager()
        val vm = HomeViewModel(tokens, HomeRepository(composeRule.activity, tokens, api, socket), DranevioController(composeRule.activity, tokens, socket), SearchController(tokens))
        composeRule.runOnUiThread {
            composeRule.activity.setContent {
                DranevioTheme { HomeScreen(vm, { opened += it }, {}, { id, name, _ -> created += id to name }) }
            }
        }
        awaitUntil { vm.state.value is HomeState.Success }
        composeRule.waitForIdle()
        return vm
    }

    /** Waits while also letting Compose run its frames (the screen's coroutines resume on them). */
    private fun settle(condition: () -> Boolean) = awaitUntil { composeRule.waitForIdle(); condition() }

    /** The top bar's search button: its click is labelled "Поиск". */
    private fun openSearch() = composeRule.onNode(SemanticsMatcher("opens search") {
        it.config.getOrNull(SemanticsActions.OnClick)?.label == "Поиск"
    }).performClick()

    private fun groupWithMe(me: String, title: String): Int = runBlocking {
        val owner = TestAccounts.register("owner")
        val id = api.createGroup(owner.bearer, CreateGroupRequest(title, null)).body()!!.id
        api.addChatMember(owner.bearer, id, mapOf("username" to me))
        id
    }

    @Test
    fun listsTheChatsAndPinsOneFromItsMenu() {
        val me = TestAccounts.signedIn(tokens)
        val groupId = groupWithMe(me.username, "Book club")
        showHome()

        composeRule.onNodeWithText("Book club").performTouchInput { longClick() }
        composeRule.onNodeWithText("Закрепить").performClick()
        awaitUntil { messenger.chats[groupId]?.pinnedBy?.containsKey(me.id) == true }

        composeRule.onNodeWithText("Book club").performClick()
        assertEquals(listOf(groupId), opened)
    }

    @Test
    fun searchFindsAUserAndOpensTheirResult() {
        TestAccounts.signedIn(tokens)
        val other = TestAccounts.register("findme")
        val vm = showHome()

        openSearch()
        composeRule.onNode(hasSetTextAction()).performTextInput(other.username)
        awaitUntil { vm.searchResults.isNotEmpty() }
        composeRule.waitForIdle()

        composeRule.onNodeWithText("@${other.username}").performClick()
        assertEquals(listOf(other.id), opened)
    }

    @Test
    fun createsAGroupFromTheSearchPanel() {
        val me = TestAccounts.signedIn(tokens)
        showHome()

        openSearch()
        composeRule.onNodeWithText("Создать группу").performClick()
        composeRule.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))[0].performTextInput("Chess night")
        composeRule.onNode(hasText("Создать группу") and hasAnyAncestor(isDialog())).performClick()
        composeRule.waitForIdle()
        settle { created.isNotEmpty() }

        val chat = messenger.chats[created.single().first]!!
        assertEquals("Chess night", chat.name)
        assertEquals(setOf(me.id), chat.members.toSet())
    }

    @Test
    fun aNewerReleaseShowsTheUpdateBadgeAndItsDialog() {
        TestAccounts.signedIn(tokens)
        StandIn.server.latestRelease = mapOf("versionName" to "9.9", "versionCode" to 999, "apkUrl" to "files/app.apk")
        try {
            // UpdateChecker is process-wide: a check left running by an earlier test would make the
            // badge's refresh() skip, so this one starts from a finished check.
            runBlocking { UpdateChecker.check() }
            showHome()
            settle { UpdateChecker.state.value is UpdateChecker.State.Available }
            composeRule.waitForIdle()

            // The badge: the one clickable with neither a label, a role nor text of its own.
            composeRule.onNode(SemanticsMatcher("update badge") {
                it.config.getOrNull(SemanticsActions.OnClick)?.let { click -> click.label == null } == true &&
                    !it.config.contains(SemanticsProperties.Role) && !it.config.contains(SemanticsProperties.Text)
            }).performClick()
            composeRule.onNodeWithText("Доступно обновление").assertExists()
            composeRule.onNodeWithText("Версия 9.9").assertExists()
        } finally {
            StandIn.server.latestRelease = null
        }
    }
}
