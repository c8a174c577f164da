/*
 * Modifier node that hands its semantics receiver to callback each time semantics are applied, so
 * the callback decides every property.
 */
package app.semantics

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.SemanticsModifierNode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

class SemanticsObserver(
    val callback: (SemanticsPropertyReceiver) -> Unit,
) : Modifier.Node(),
    SemanticsModifierNode {
    override fun SemanticsPropertyReceiver.applySemantics() {
        callback(this)
    }
}
