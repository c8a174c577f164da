package app.semantics

import app.modifier.ModifierNode
import app.node.SemanticsModifierNode

class SemanticsObserver(
    val callback: (SemanticsConfig) -> Unit,
) : ModifierNode(),
    SemanticsModifierNode {
    /**
     * Each semantics pass hands the config straight to callback, which may write properties into
     * it.
     */
    override fun applySemantics(node: SemanticsConfig) {
        callback(node)
    }
}
