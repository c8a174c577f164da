/*
 * Holds a modifier and two change masks, and when invoked with a composer it re-calls one of three
 * composables chosen by switchId. Each receives the same modifier and composer, the adjusted first
 * mask and the unaltered second mask.
 */
package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.chat.ui2.MessageMetaPills
import kotlin.jvm.internal.Lambda

internal class ComposableBlockLambda(
    private val modifier: Modifier,
    private val changed: Int,
    private val changed2: Int,
    private val switchId: Int
) : Lambda<Unit>(2), Function2<Composer?, Int, Unit> {
  override fun invoke(p1: Composer?, p2: Int) {
    // The first mask gets its lowest bit set and passes through updateChangedFlags; any switchId
    // other than 0 or 1 goes to the last branch.
    val unchanged = updateChangedFlags(changed or 1)
    val otherChanged = changed2
    when (switchId) {
      0 -> {
        KittyWallpaper(modifier, p1, unchanged, otherChanged)
        return
      }

      1 -> {
        MessageMetaPills.GifLabelPill(
            modifier,
            p1,
            unchanged,
            otherChanged
        )
        return
      }

      else -> {
        x0.c_2.a(modifier, p1, unchanged, otherChanged)
        return
      }
    }
  }
}
