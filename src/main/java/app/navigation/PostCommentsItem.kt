/*
 * Opens a post's comments as a layer in the given list. Both variants use the same key, so post 7
 * gives "comments-7" either way.
 */
package app.navigation

import androidx.compose.runtime.currentComposer
import app.chat.ui.CommentsLayerContent
import app.media.LayerList
import com.dranevio.messenger.network.Post

class PostCommentsItem(private val listScope: LayerList, private val variant: Int) : (Post) -> Unit {
    // Opens the comments of a post as a layer keyed by the post id.
    override fun invoke(post: Post) {
        // A non-zero variant renders CommentsLayerContent directly.
        if (this.variant != 0) {
            val key = "comments-${post.id}"
            val list = this.listScope
            val content = CommentsLayerContent(post)
            list.addLayer(key) { dismiss -> content(dismiss, currentComposer, 0) }
            return
        }
        val key2 = "comments-${post.id}"
        val list2 = this.listScope
        val content2 = PostCommentsContent(post)
        // Variant 0 goes through PostCommentsContent, which passes only the post id and the
        // dismiss callback.
        list2.addLayer(key2) { dismissComments -> content2(dismissComments) }
    }
}
