package com.dranevio.messenger.network

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandIn
import testing.awaitUntil

@RunWith(RobolectricTestRunner::class)
class CommentsFirstPageTest {
    private val messengerServer = StandIn.messenger  // before anything reads the server's address
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val tokens = TokenManager(context)

    @Test
    fun aCommentSentWhileTheFirstPageIsOnItsWayStaysListed() {
        TestAccounts.signedIn(tokens)
        val author = TestAccounts.register("author")
        val postId = runBlocking {
            RetrofitClient.getInstance().createPost(author.bearer, mapOf("content" to "Slow feed")).body()!!.id
        }
        val pageMade = CountDownLatch(1)
        val release = CountDownLatch(1)
        StandIn.server.beforeReply = {
            if (it == "GET api/posts/$postId/comments") { pageMade.countDown(); release.await(10, TimeUnit.SECONDS) }
        }
        try {
            val vm = CommentsViewModel(tokens, DranevioController(context, tokens, SocketManager()))
            vm.load(postId)
            awaitUntil { pageMade.count == 0L }   // the page is made, still without the comment, and held back
            vm.sendComment(context, "made it", null, null)
            awaitUntil { vm.comments.value.isNotEmpty() && !vm.sending.value }
            release.countDown()
            awaitUntil { !vm.loading.value }
            assertEquals(listOf("made it"), vm.comments.value.map { it.content })
        } finally {
            release.countDown()
            StandIn.server.beforeReply = {}
        }
    }
}
