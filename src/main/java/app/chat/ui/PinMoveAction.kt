/*
 * Moves one pinned chat a step in pin order and passes the new order to the home view model.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.HomeViewModel
import java.util.Collections

public class PinMoveAction(
  private val `$mutablePinnedChats`: List<Int>,
  private val `$pinnedIndex`: Int,
  private val `$homeModel`: HomeViewModel,
  private val `$pinOrderVersion$delegate`: MutableState<Boolean>,
  private val `$id`: Int,
) : () -> Unit {
  public override operator fun invoke() {
    val mutableList: MutableList<Int> = `$mutablePinnedChats`.toMutableList()
    // Id 0 swaps with the previous entry and other ids with the next; an edge index with no
    // neighbour on that side throws.
    when(`$id`) {
      0 -> Collections.swap(mutableList, `$pinnedIndex`, `$pinnedIndex`.dec())
      else -> Collections.swap(mutableList, `$pinnedIndex`, `$pinnedIndex`.inc())
    }
    `$homeModel`.reorderPins(mutableList)
    `$pinOrderVersion$delegate`.setTrue()
  }
}
