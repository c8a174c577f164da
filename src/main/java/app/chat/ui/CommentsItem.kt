/*
 * Renders the post header for one lazy list item. Its action is an ActionRunnable built with 22
 * and the view model.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import com.dranevio.messenger.network.CommentsViewModel
import com.dranevio.messenger.network.Post
import kotlin.jvm.functions.Function3

class CommentsItem(
  private val post: Post,
  private val viewModel: CommentsViewModel
) : Function3<LazyItemScope, Composer?, Int, Unit> {
  @Composable
  public override fun invoke(
    p0: LazyItemScope,
    p1: Composer?,
    p2: Int,
  ) {
    // This action is rebuilt only when a different viewModel instance arrives. The post is not a
    // key, so a new post reuses the existing action.
    val onAction = remember(viewModel) { ActionRunnable(22, viewModel) }
    CommentsPostHeader(post = post, onAction = onAction)
  }
}
