/*
 * Tests PostsViewModel publishing and reporting against the test server. Publishing with a file
 * Uri uploads the picture and creates a post whose mediaUrl points at the stored upload.
 * Publishing again with that post's id and no picture edits the text in place instead of adding a
 * post. Reporting a post files a report naming the reporter, the post's author and the kind
 * "post".
 */
package com.dranevio.messenger.network

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandIn
import testing.awaitUntil
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PostsViewModelTest {
    private val messenger = StandIn.messenger
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val tokens = TokenManager(context)

    @Test
    fun publishesAPictureThenEditsItsText() {
        val me = TestAccounts.signedIn(tokens)
        // Four known bytes, so the uploaded file can be compared byte for byte.
        val picture = File(context.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        val vm = PostsViewModel(tokens)
        // A null last argument makes a new post; the second publish below passes the post id to
        // edit it.
        vm.publish(context, "Sunset", Uri.fromFile(picture), null)
        // Waits for the post to appear and for the publishing flag to clear.
        awaitUntil { vm.posts.value.isNotEmpty() && !vm.publishing.value }
        val post = vm.posts.value.single()
        val stored = messenger.posts.getValue(post.id)
        assertEquals(me.id, stored.authorId)
        val url = stored.mediaUrl
        assertNotNull(url)
        // mediaUrl has the form "/uploads/<key>"; the key indexes the server's files, and the
        // pair's second value is the stored bytes.
        assertTrue(StandIn.server.files.getValue(url!!.removePrefix("/uploads/")).second.contentEquals(byteArrayOf(1, 2, 3, 4)))

        vm.publish(context, "Sunset at sea", null, post.id.toString())
        awaitUntil { vm.posts.value.single().content == "Sunset at sea" }
        // Still exactly one post by me, so the second publish edited rather than created.
        assertEquals(1, messenger.posts.values.count { it.authorId == me.id })
    }

    @Test
    fun reportingAPostFilesAComplaintAgainstItsAuthor() {
        val me = TestAccounts.signedIn(tokens)
        val author = TestAccounts.register("poster")
        // Created directly over REST as another account, so the reporter is not the author.
        val post = runBlocking { RetrofitClient.getInstance().createPost(author.bearer, mapOf("content" to "spam")).body()!! }
        PostsViewModel(tokens).reportPost(post)
        awaitUntil { messenger.reports.any { it.first == me.id } }
        assertEquals(Triple(me.id, author.id, "post"), messenger.reports.single { it.first == me.id })
    }
}
