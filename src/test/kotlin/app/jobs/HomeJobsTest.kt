package app.jobs

import android.content.Context
import android.provider.OpenableColumns
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.navigation.DateFormatter
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.R
import com.dranevio.messenger.network.InAppUpdateManager
import com.dranevio.messenger.network.OnboardingPreferences
import com.dranevio.messenger.network.TestAccounts
import com.dranevio.messenger.network.TokenManager
import com.dranevio.messenger.network.UpdateChecker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.DeviceServices
import testing.RunningApp
import testing.StandIn

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * The empty rule owns no activity: each test launches MainActivity itself through
     * ActivityScenario.
     */
    @get:Rule val composeRule = createEmptyComposeRule()
    private val ctx: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * Strings come from the app's resources, so matchers follow the same localized text the UI
     * shows.
     */
    private fun str(id: Int) = ctx.getString(id)

    /** The top bar's search button: its click is labelled with the search string. */
    private fun openSearch() = composeRule.onNode(SemanticsMatcher("opens search") {
        // The button has no text of its own, so it is found by the label of its click action.
        it.config.getOrNull(SemanticsActions.OnClick)?.label == str(R.string.search)
    }).performClick()

    /** From the login screen's sign-up link, a new account registers, is checked free, and lands on home. */
    @Test
    fun registeringFromTheLoginScreenCreatesTheAccount() {
        val server = StandIn.server
        DeviceServices.install()
        // Clearing tokens makes the launch start signed out, so the sign-up link is reachable.
        val tokens = TokenManager(ctx).apply { clearTokens() }
        OnboardingPreferences(ctx).markOnboardingSeen()
        val app = RunningApp(composeRule).apply { scenario = ActivityScenario.launch(MainActivity::class.java) }
        val name = StandIn.uniqueName("new")

        app.click(str(R.string.auth_sign_up))
        // The form appears after a screen change, so input waits until its DorusID field exists.
        composeRule.waitUntil(10_000) { composeRule.onAllNodes(hasSetTextAction() and hasText("DorusID")).fetchSemanticsNodes().isNotEmpty() }
        composeRule.onNode(hasSetTextAction() and hasText("DorusID")).performTextInput(name)
        composeRule.onNode(hasSetTextAction() and hasText(str(R.string.auth_password))).performTextInput("secret1")
        composeRule.onNode(hasSetTextAction() and hasText(str(R.string.auth_repeat_password))).performTextInput("secret1")
        // The availability result must show before Register is pressed.
        app.awaitText("Имя свободно")
        composeRule.onNode(hasClickAction() and hasText(str(R.string.auth_register))).performScrollTo().performClick()

        // The bottom bar's contacts item marks arrival on home; the signed-in id must then be the
        // new account's.
        app.awaitDescription(str(R.string.nav_contacts))
        assertEquals(server.account(name)!!.id, tokens.currentUserId)
        app.scenario.close()
    }

    /** Long-pressing a chat in the list pins it, mutes it, marks it read and deletes it. */
    @Test
    fun aChatsContextMenuPinsMutesMarksReadAndDeletes() {
        val messenger = StandIn.messenger
        // The chat is only known inside the setup lambda, so it is assigned late.
        lateinit var chat: standin.Messenger.ChatRow
        val app = RunningApp(composeRule).start { me ->
            val peer = TestAccounts.register("friend")
            chat = messenger.directChat(me.id, peer.id)
            messenger.postMessage(chat, peer.id, "pin me please", null, null, null)
        }
        val me = app.me.id
        // Today's date in the row shows the list has loaded the posted message.
        app.awaitText(DateFormatter.formatDate(java.util.Date()))   // the row shows its last message's day
        app.longClick("pin me please"); app.click(str(R.string.pin))
        composeRule.waitUntil(10_000) { chat.pinnedBy.containsKey(me) }
        app.longClick("pin me please"); app.click(str(R.string.mute))
        composeRule.waitUntil(10_000) { me in chat.mutedBy }
        app.longClick("pin me please"); app.click(str(R.string.mark_as_read))
        // Read means my last-read mark equals the highest message id in this chat.
        composeRule.waitUntil(10_000) { chat.lastRead[me] == messenger.messages.values.filter { it.chatId == chat.id }.maxOf { it.id } }
        app.longClick("pin me please"); app.click(str(R.string.delete))
        // Deleting hides the chat for me on the server instead of removing it.
        composeRule.waitUntil(10_000) { me in chat.hiddenFor }
        app.awaitGone("pin me please")
        app.scenario.close()
    }

    /** Searching a user by name from the chat list and opening the result opens the chat with them. */
    @Test
    fun searchingAUserFromTheChatListOpensTheirChat() {
        val app = RunningApp(composeRule).start()
        val other = TestAccounts.register("findme")
        openSearch()
        composeRule.onNode(hasSetTextAction()).performTextInput(other.username)
        // Search results are labelled with the @username.
        app.click("@${other.username}")

        // Opening the result must create a one-to-one chat with exactly the two of us.
        composeRule.waitUntil(10_000) { StandIn.messenger.chats.values.any { !it.isGroup && it.members == setOf(app.me.id, other.id) } }
        app.type("found you"); app.send()
        composeRule.waitUntil(10_000) { StandIn.messenger.messages.values.any { it.senderId == app.me.id && it.content == "found you" } }
        app.awaitText("found you", substring = false)
        app.scenario.close()
    }

    /** A group created from the chat list's dialog exists on the server and opens. */
    @Test
    fun creatingAGroupFromTheChatListMakesItOnTheServer() {
        val app = RunningApp(composeRule).start()
        openSearch()
        app.click(str(R.string.create_group))
        // The first field in the dialog is the name.
        composeRule.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))[0].performTextInput("Chess night")
        // The dialog's button shares its text with the entry that opened it, so the match is
        // limited to the dialog.
        composeRule.onNode(hasText(str(R.string.create_group)) and hasAnyAncestor(isDialog())).performClick()

        composeRule.waitUntil(10_000) { StandIn.messenger.chats.values.any { it.name == "Chess night" && it.ownerId == app.me.id } }
        val chat = StandIn.messenger.chats.values.single { it.name == "Chess night" && it.ownerId == app.me.id }
        // No invite was typed, so the owner is the only member.
        assertTrue(chat.isGroup); assertEquals(setOf(app.me.id), chat.members.toSet())
        app.awaitText("Chess night")
        app.scenario.close()
    }

    /** A channel the server refuses (its @name is too short) leaves the dialog open with an error; a valid name then creates it. */
    @Test
    fun aRefusedChannelKeepsItsDialogOpenToTryAgain() {
        val app = RunningApp(composeRule).start()
        val slug = StandIn.uniqueName("news")
        openSearch()
        app.click(str(R.string.create_channel))
        val fields = composeRule.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))
        // The fields are name, description and @name; "ab" is too short for the server.
        fields[0].performTextInput("News"); fields[1].performTextInput("daily"); fields[2].performTextInput("ab")
        val create = composeRule.onNode(hasText(str(R.string.create_channel)) and hasAnyAncestor(isDialog()))
        create.performClick()
        // The dialog stays open, so the same field nodes are reused for the retry.
        app.awaitText(str(R.string.error_generic))
        fields[2].performTextClearance(); fields[2].performTextInput(slug)
        create.performClick()
        composeRule.waitUntil(10_000) { StandIn.messenger.chats.values.any { it.slug == slug && it.ownerId == app.me.id } }
        app.scenario.close()
    }

    /**
     * The app's own updater asks the server's version endpoint and shows the newer release; the store offers none.
     * The downloaded APK reaches the installer through a content URI that the app's provider serves.
     */
    @Test
    fun aNewerReleaseOnTheServerShowsTheUpdateBadgeAndDialogAndInstalls() {
        // Requests are counted against a baseline taken before each action, so earlier asks don't
        // satisfy the waits.
        fun versionAsks() = StandIn.server.requests.count { it == "GET api/version" }
        val apk = "PK-update".toByteArray()
        StandIn.server.files["app.apk"] = "application/vnd.android.package-archive" to apk
        // Version code 999 is above the installed one, so check() reports Available.
        StandIn.server.latestRelease = mapOf("versionName" to "9.9", "versionCode" to 999, "apkUrl" to "/uploads/app.apk")
        try {
            var asked = versionAsks()
            val app = RunningApp(composeRule).start()
            composeRule.waitUntil(10_000) { versionAsks() > asked && UpdateChecker.state.value is UpdateChecker.State.Available }
            // The badge: the one clickable with neither a label, a role nor text of its own.
            composeRule.onNode(SemanticsMatcher("update badge") {
                // The badge is the clickable with no click label, role or text.
                it.config.getOrNull(SemanticsActions.OnClick)?.let { click -> click.label == null } == true &&
                    !it.config.contains(SemanticsProperties.Role) && !it.config.contains(SemanticsProperties.Text)
            }).performClick()
            app.awaitText(str(R.string.update_dialog_title))
            app.awaitText(ctx.getString(R.string.update_version, "9.9"))
            // The store updater stays Idle: this release comes only from the app's own updater.
            assertEquals(InAppUpdateManager.InstallState.Idle, app.activity.inAppUpdateManager!!.installState.value)
            // Settings' check-updates row asks the server again and opens the same dialog.
            app.click(str(R.string.update_later)); app.clickDescription(str(R.string.nav_settings))
            app.awaitText(str(R.string.logout)); asked = versionAsks()
            composeRule.onNode(hasText(str(R.string.logout))).performScrollTo()   // the row comes clear of the bottom bar
            composeRule.onNode(hasClickAction() and hasText(str(R.string.check_updates))).performClick()
            composeRule.waitUntil(10_000) { versionAsks() > asked }
            // The version text must appear inside a dialog, not elsewhere on settings.
            composeRule.waitUntil(10_000) { composeRule.onAllNodes(hasText(ctx.getString(R.string.update_version, "9.9")) and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty() }
            app.click(str(R.string.update_download)); app.click(str(R.string.update_install), substring = false)
            // Robolectric records the installer intent instead of starting it.
            val install = shadowOf(app.activity.application).nextStartedActivity
            assertEquals("content", install.data?.scheme)
            // Querying the URI's size through the content resolver shows the provider serves the
            // downloaded bytes.
            ctx.contentResolver.query(install.data!!, arrayOf(OpenableColumns.SIZE), null, null, null)!!.use {
                assertTrue(it.moveToFirst()); assertEquals(apk.size.toLong(), it.getLong(0))
            }
            app.scenario.close()
        } finally {
            // Resetting the release keeps later tests from seeing an update.
            StandIn.server.latestRelease = null
        }
    }
}
