/*
 * Forwards one argument to the view model for a captured message, with the id choosing which call.
 */
package app.chat.ui

import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Message

public class MessageCallback(
  private val `$model`: ChatViewModel,
  private val `$msg`: Message,
  private val `$id`: Int,
) : (Any?) -> Unit {
  public override operator fun invoke(emoji: Any?) {
    when(`$id`) {
      // Id 0 casts the argument to String and other ids cast it to Number, so a mismatched
      // argument throws ClassCastException.
      0 -> `$model`.toggleReaction(`$msg`.id, emoji as String)
      else -> `$model`.setMessageCommentCount(`$msg`.id, (emoji as Number).toInt())
    }
  }
}
