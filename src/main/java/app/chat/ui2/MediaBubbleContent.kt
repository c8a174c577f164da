/*
 * Holds a fixed set of bubble arguments as a composable lambda that, when invoked, renders them
 * through ChatComposerPanels.ChatComposerRightButtonContent.
 */
package app.chat.ui2

import androidx.compose.runtime.Composable

/**
 * All values are captured at construction, so showing different content, colors or handlers needs
 * a new instance.
 */
class MediaBubbleContent(
  private val isOutgoing: Boolean,
  private val bounds: SendMessagesSuspendAction,
  private val backgroundColor: Long,
  private val secondaryColor: Long,
  private val contentColor: Long,
  private val maxLines: Int,
  private val onClick: () -> Unit,
  private val onLongClick: () -> Unit,
  private val content: (Any?) -> Unit,
  private val footer: @Composable (Any?) -> Unit,
) : @Composable () -> Unit {
  @Composable
  public override operator fun invoke() {
    val innerContent = content
    val innerFooter = footer

    // Every field is forwarded under the same parameter name, with nothing computed here.
    ChatComposerPanels.ChatComposerRightButtonContent(
      isOutgoing = isOutgoing,
      bounds = bounds,
      backgroundColor = backgroundColor,
      secondaryColor = secondaryColor,
      contentColor = contentColor,
      maxLines = maxLines,
      onClick = onClick,
      onLongClick = onLongClick,
      content = innerContent,
      footer = innerFooter,
    )

  }
}
