/*
 * Drives CommentsViewModel against StandIn.messenger through RetrofitClient and SocketManager. One
 * test adds and deletes a comment on a feed post. Another follows comments on a channel message
 * that another member adds and removes over the live connection. A third holds the first comment
 * page on the server to check that a comment sent meanwhile is kept once the page arrives. Each
 * test signs in through TestAccounts into the shared TokenManager, and the first two record
 * onCommentsChanged calls, expecting 1 after an add and 0 after a delete.
 */
package com.dranevio.messenger.network

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandIn
import testing.awaitUntil

@RunWith(RobolectricTestRunner::class)
class CommentsViewModelTest {
    private val messengerServer = StandIn.messenger  // before anything reads the server's address
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val tokens = TokenManager(context)

    @Test
    fun addsAndDeletesACommentUnderAPost() {
        val me = TestAccounts.signedIn(tokens)
        val author = TestAccounts.register("author")
        val postId = runBlocking {
            RetrofitClient.getInstance().createPost(author.bearer, mapOf("content" to "Hello feed")).body()!!.id
        }
        // The controller is built here but never started in this test.
        val vm = CommentsViewModel(tokens, DranevioController(context, tokens, SocketManager()))
        val counts = mutableListOf<Int>()
        vm.onCommentsChanged = { counts += it }
        vm.load(postId)
        awaitUntil { vm.post.value != null && !vm.loading.value }
        assertEquals("Hello feed", vm.post.value!!.content)

        // The content is sent with spaces around it, and the stored comment must come back trimmed
        // to "first!".
        vm.sendComment(context, "  first!  ", null, null)
        awaitUntil { vm.comments.value.isNotEmpty() && !vm.sending.value }
        val comment = vm.comments.value.single()
        assertEquals("first!", comment.content)
        assertTrue(vm.isOwnComment(comment))
        assertEquals(me.id, StandIn.messenger.comments.getValue(comment.id).authorId)

        vm.deleteComment(comment.id)
        // Checked without waiting: the comment leaves the list before the server's deletion, which
        // is waited for next.
        assertTrue(vm.comments.value.isEmpty())
        awaitUntil { StandIn.messenger.comments[comment.id] == null }
        // onCommentsChanged saw the count rise to 1 on send and fall to 0 on delete.
        assertEquals(listOf(1, 0), counts)
    }

    @Test
    fun channelMessageCommentsFollowOtherMembersLive() {
        val me = TestAccounts.signedIn(tokens)
        val owner = TestAccounts.register("owner")
        val api = RetrofitClient.getInstance()
        val channelId = runBlocking {
            val id = api.createChannel(owner.bearer, CreateChannelRequest("News", StandIn.uniqueName("news"), null)).body()!!.id
            // Adds the signed-in user to the owner's new channel as a member.
            api.addChatMember(owner.bearer, id, mapOf("username" to me.username))
            id
        }
        val ownerSocket = SocketManager()
        val mySocket = SocketManager()
        val controller = DranevioController(context, tokens, mySocket)
        try {
            // The owner posts over its own socket, and the message id is then read back from
            // StandIn.messenger.
            ownerSocket.connect(owner.token)
            ownerSocket.sendMessage(channelId, "Big news", null, null, null, null, null)
            awaitUntil { StandIn.messenger.messages.values.any { it.chatId == channelId } }
            val messageId = StandIn.messenger.messages.values.first { it.chatId == channelId }.id
            controller.start()
            // Waits until the controller has left CONNECTING, whether or not it ended up
            // connected.
            awaitUntil { controller.connectionState.value != ConnectionState.CONNECTING }

            val vm = CommentsViewModel(tokens, controller)
            val counts = mutableListOf<Int>()
            vm.onCommentsChanged = { counts += it }
            vm.loadForMessage(messageId, true)
            awaitUntil { !vm.loading.value }
            assertTrue(vm.comments.value.isEmpty())

            // The owner comments through REST, and the view model must pick the comment up while
            // it is already loaded, without a new load call.
            val theirs = runBlocking { api.addMessageComment(owner.bearer, messageId, mapOf("content" to "Ask me")).body()!! }
            awaitUntil { vm.comments.value.map { it.id } == listOf(theirs.id) }
            assertEquals(false, vm.isOwnComment(vm.comments.value.single()))
            runBlocking { api.deleteMessageComment(owner.bearer, messageId, theirs.id) }
            awaitUntil { vm.comments.value.isEmpty() }
            // Again 1 then 0: one report for each change that came from the other member.
            assertEquals(listOf(1, 0), counts)
        } finally {
            ownerSocket.disconnect()
            // Both connections are closed even when an assertion fails, so no connection outlives
            // the test.
            controller.stop()
        }
    }

    @Test
    fun aCommentSentWhileTheFirstPageIsOnItsWayStaysListed() {
        TestAccounts.signedIn(tokens)
        val author = TestAccounts.register("author")
        val postId = runBlocking {
            RetrofitClient.getInstance().createPost(author.bearer, mapOf("content" to "Slow feed")).body()!!.id
        }
        val pageMade = CountDownLatch(1)
        val release = CountDownLatch(1)
        // The hook signals when the comments page request reaches the server, then holds that
        // reply for up to 10 s until release is counted down.
        StandIn.server.beforeReply = {
            if (it == "GET api/posts/$postId/comments") { pageMade.countDown(); release.await(10, TimeUnit.SECONDS) }
        }
        try {
            val vm = CommentsViewModel(tokens, DranevioController(context, tokens, SocketManager()))
            vm.load(postId)
            // The page is held back while the comment is sent, so the reply that arrives later
            // lacks the comment and must not overwrite it.
            awaitUntil { pageMade.count == 0L }   // the page is made, still without the comment, and held back
            vm.sendComment(context, "made it", null, null)
            awaitUntil { vm.comments.value.isNotEmpty() && !vm.sending.value }
            // Releasing lets the older page reply arrive after the sent comment is already listed.
            release.countDown()
            awaitUntil { !vm.loading.value }
            assertEquals(listOf("made it"), vm.comments.value.map { it.content })
        } finally {
            // Counted down again in finally, so a failed assertion never leaves the held reply
            // waiting for the full 10 s.
            release.countDown()
            StandIn.server.beforeReply = {}
        }
    }
}
