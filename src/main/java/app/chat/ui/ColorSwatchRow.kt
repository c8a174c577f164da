/*
 * Renders one color swatch for a lazy list item, selected by the item index. The swatch is marked
 * as selected when its color equals selectedColor.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import kotlin.jvm.functions.Function4

class ColorSwatchRow(
  private val colors: List<Color>,
  private val selectedColor: Color,
  private val onSelect: (Color) -> Unit) : Function4<LazyItemScope, Int, Composer?, Int, Unit> {
  @Composable
  public override fun invoke(
    p0: LazyItemScope,
    p1: Int,
    p2: Composer?,
    p3: Int,
  ) {
    // The index must be within colors, or the lookup throws. An equality test then sets the
    // selected flag.
    val it = colors[p1]
    val selected = selectedColor == it
    // Each click reports the swatch's own color to onSelect.
    val onClick = { onSelect(it) }
    showColorCircle(color = it, selected = selected, onClick = onClick)
  }
}
