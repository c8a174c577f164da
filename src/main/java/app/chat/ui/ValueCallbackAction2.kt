/*
 * Passes the captured color to the callback each time it is invoked. Both kinds lead to the same
 * call.
 */
package app.chat.ui

import androidx.compose.ui.graphics.Color
import kotlin.jvm.functions.Function0

class ValueCallbackAction2(
  private val kind: Int,
  private val value: Color,
  private val callback: (Color) -> Unit
) : Function0<Unit> {
  public override operator fun invoke() {
    when (kind) {
    0 -> callback(value)
    else -> callback(value)
    }
  }
}
