/*
 * Binds one post to a post-action handler as a no-argument callback; invoking it calls
 * onPostAction with that post whatever index holds.
 */
package app.chat.ui

import com.dranevio.messenger.network.Post

class PostActionLambda(val onPostAction: (Post) -> Unit, val post: Post, val index: Int) : () -> Unit {
    public operator override fun invoke() {
        // Every variant forwards the post to the callback.
        when (index) {
            0 -> onPostAction.invoke(post)
            1 -> onPostAction.invoke(post)
            else -> onPostAction.invoke(post)
        }
    }
}
