/*
 * Calls the callback with the opposite of the captured enabled value. Both kinds act the same.
 */
package app.chat.ui

import kotlin.jvm.functions.Function0

class ToggleInverter(
  private val callback: (Boolean) -> Unit,
  private val enabled: Boolean,
  private val kind: Int
) : Function0<Unit> {
  public override operator fun invoke() {
    when (kind) {
    // Because enabled is captured when the object is built, repeated calls send the same value.
    0 -> callback(!enabled)
    else -> callback(!enabled)
    }
  }
}
