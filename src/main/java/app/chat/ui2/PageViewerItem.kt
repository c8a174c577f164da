/*
 * Captures twelve arguments in a composable lambda that passes them, unchanged and in the same
 * order, to PageViewerItem each time the lambda is composed.
 */
package app.chat.ui2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Wraps a [PageViewerItem] invocation with fixed arguments.
 */
internal fun pageViewerItem(
  tag: String,
  modifier: Modifier,
  enabled: Boolean,
  placeholder: (String) -> Unit,
  width: String,
  height: Float?,
  quality: Boolean,
  onClick: () -> Unit,
  onLongClick: () -> Unit,
  itemIndex: Int,
  listState: Int,
  itemCount: Int,
): @Composable () -> Unit {
  // Building the lambda does not compose anything, and every recomposition repeats the call.
  return {
    PageViewerItem(
      tag,
      modifier,
      enabled,
      placeholder,
      width,
      height,
      quality,
      onClick,
      onLongClick,
      itemIndex,
      listState,
      itemCount
    )
  }
}
