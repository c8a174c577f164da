/*
 * Singleton predicate that is true only for nodes whose semantics configuration exists and has
 * mergeDescendants set. A null configuration yields false.
 */
package app.semantics

import app.node.LayoutNode
import kotlin.jvm.internal.Lambda

object NodeFilterPredicate : Lambda<Boolean>(1), Function1<LayoutNode, Boolean> {
    override fun invoke(p1: LayoutNode): Boolean {
        val node = p1.semanticsConfig()
        return node != null && node.mergeDescendants
    }
}
