/*
 * Performs one focus or keyboard action for a text field host, chosen by the fixed kind code: 0
 * and unknown kinds invalidate the host (0 returns FocusOutcome, unknown ones null), 1 acts on the
 * field's IME action, 2 reloads the input binding and notifies the host, and 3 shows the keyboard
 * or starts input.
 */
package app.dispatch

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import input.ImeCode
import modifiers.NodeUpdates
import nodes.NodeLocals
import platform.InputBinding
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import platform.Locals

class FocusActionLambda(val owner: FieldHost, val kind: Int) : () -> Any? {

  override fun invoke(): Any? = when (kind) {
    0 -> {
      NodeUpdates.invalidate(owner)
      FocusOutcome
    }
    1 -> {
      val node = owner
      val previousFocusDirection = node.keyboardOptions.imeAction
      // An imeAction of -1 becomes null and action falls back to 1, which like any code but 5, 6
      // and 7 changes nothing.
      val focusDirection = ImeCode(previousFocusDirection).let {
        if (ImeCode.equal(previousFocusDirection, -1)) null else it
      }
      val action = focusDirection?.value ?: 1
      val focusPropertiesModifierNode = node.delegate.node as FieldHost

      when {
        // Action 6 (Next) moves focus forward, action 5 (Previous) back, and action 7 (Done)
        // hides the keyboard instead of moving focus.
        ImeCode.equal(action, 6) ->
          (focusPropertiesModifierNode.currentValueOf(LocalFocusManager) as FocusManager).moveFocus(FocusDirection.Next)
        ImeCode.equal(action, 5) ->
          (focusPropertiesModifierNode.currentValueOf(LocalFocusManager) as FocusManager).moveFocus(FocusDirection.Previous)
        ImeCode.equal(action, 7) ->
          (focusPropertiesModifierNode.keyboardController() as SoftwareKeyboardController).hide()
      }
      Unit
    }
    2 -> {
      owner.inputBinding = NodeLocals.valueOf(owner, Locals.inputBindingKey) as InputBinding
      owner.onBindingChanged()
      Unit
    }
    3 -> {
      // An existing session only needs the keyboard shown; without one, startInput(true) is called
      // instead.
      if (owner.inputSession != null) {
        (owner.keyboardController() as SoftwareKeyboardController).show()
      } else {
        owner.startInput(true)
      }
      Unit
    }
    else -> {
      NodeUpdates.invalidate(owner)
      null
    }
  }
}
