/*
 * Emits one layout node with box measuring, top-start alignment and padding from
 * BoxTokens.ContentPadding, then composes the captured content inside it so its nodes become
 * children. Node creation, property updates and content emission must all happen between
 * startReusableNode and endNode, in that order.
 */
package app.ui.lambdas

import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import tokens.BoxTokens

class ContentBoxWrapper(val content: (Composer, Int) -> Unit) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        // When the low two change bits equal 2 and the composer allows skipping, the whole group
        // is skipped and the previous node stays as it is.
        if ((p2 and 3) == 2 && p1.skipping) {
            p1.skipToGroupEnd()
        } else {
            // Emits a box layout node that wraps the content
            val modifier = Modifier.padding(BoxTokens.ContentPadding)
            // false means the children do not receive forced minimum constraints.
            val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
            val compositeKeyHash = p1.compoundKeyHash
            val localMap = p1.currentCompositionLocalMap
            // Resolves composed modifiers against the current composition before they are set on
            // the node.
            val modifier2 = p1.materialize(modifier)
            p1.startReusableNode()
            // A new node is built only during insertion; on recomposition the existing node is
            // reused and only its properties are updated.
            if (p1.inserting) {
                p1.createNode(ComposeUiNode.Constructor)
            } else {
                p1.useNode()
            }
            Updater<ComposeUiNode>(p1).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(p1).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is cached in the slot table, so the node receives it only on insertion
            // or when it differs.
            if (p1.inserting || p1.rememberedValue() != compositeKeyHash) {
                p1.updateRememberedValue(compositeKeyHash)
                p1.apply(compositeKeyHash, setKeyHash)
            }
            Updater<ComposeUiNode>(p1).set(modifier2, ComposeUiNode.SetModifier)
            // Passing 0 as change flags means the content gets no skip hints from this wrapper.
            content.invoke(p1, 0)
            p1.endNode()
        }
    }
}
