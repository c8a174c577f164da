/*
 * Lays out a field decoration that receives the field's inner content lambda. A row holds an
 * optional label text, then a box that fills the rest of the row width. Inside the box, a hint
 * text is drawn only when the string held in changed is empty and lambda is non-null. The inner
 * content is drawn after the hint in the same box, so it stacks over the hint at the top-start
 * corner. Both nodes are opened by hand, the box nested in the row, and are closed in reverse
 * order at the end.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.sp

class LabeledTextContent(val value: String?, val changed: String, val lambda: String?) :
    Function3<Function2<Composer, Int, Unit>, Composer, Int, Unit> {
    override fun invoke(inner: Function2<Composer, Int, Unit>, composer: Composer, `$changed`: Int) {
        // If neither the 2 nor the 4 bit is set, dirty is completed by comparing inner with its
        // previous value: 4 when it changed, 2 when it did not.
        var dirty = `$changed`
        if (dirty and 6 == 0) {
            dirty = dirty or (if (composer.changed(inner)) 4 else 2)
        }
        // Skips only when dirty masked by 19 gives 18 and the composer allows it. For example, 18
        // (inner unchanged) skips, while 20 (inner changed) or any value with its lowest bit set
        // recomposes.
        if (dirty and 19 == 18 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Row(verticalAlignment = Alignment.CenterVertically)
        val rowMeasurePolicy = RowKt.rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically, composer, 48)
        val rowKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
        val rowLocalMap = composer.currentCompositionLocalMap
        // The row has no modifier of its own, only the plain Modifier.
        val rowModifier = composer.materializeModifier(Modifier)
        composer.startReusableNode()
        // A new node is built on first composition; later the existing node is reused and updated
        // in place.
        if (composer.inserting) {
            composer.createNode(ComposeUiNode.Constructor)
        } else {
            composer.useNode()
        }
        Updater<ComposeUiNode>(composer).set(rowMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(composer).set(rowLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
        // The key hash is written only for a new node or when the remembered hash differs.
        if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
            composer.updateRememberedValue(rowKeyHash)
            composer.apply(rowKeyHash, ComposeUiNode.SetCompositeKeyHash)
        }
        Updater<ComposeUiNode>(composer).set(rowModifier, ComposeUiNode.SetModifier)
        // The replace group around the optional label keeps slot positions stable when value
        // switches between null and text.
        composer.startReplaceGroup(-367673240)
        // This local named changed shadows the property; this.changed below still refers to the
        // String field.
        val changed = value
        if (changed != null) {
            // The label is drawn at 16 sp in surface-variant at 70 % alpha, before the box, so it
            // sits at the row's start.
            TextKt.Text__4IGK_g(
                text = changed,
                modifier = null,
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
                fontSize = 16.sp,
                fontStyle = null,
                fontWeight = null,
                fontFamily = null,
                letterSpacing = 0L,
                textDecoration = null,
                textAlign = null,
                lineHeight = 0L,
                overflow = 0,
                softWrap = false,
                maxLines = 0,
                minLines = 0,
                onTextLayout = null,
                style = null,
                composer = composer,
                `$changed` = 3072,
                `$changed1` = 0,
                `$default2` = 131058
            )
        }
        composer.endReplaceGroup()
        // Box taking the remaining row width, holding the hint and the inner content
        val boxModifier = with(androidx.compose.foundation.layout.RowScopeInstance) { Modifier.weight(1f) }
        // TopStart alignment: the hint and the inner content both anchor at the top-start corner
        // and overlap.
        val boxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
        val boxKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
        val boxLocalMap = composer.currentCompositionLocalMap
        val boxMaterialized = composer.materializeModifier(boxModifier)
        composer.startReusableNode()
        // As for the row, the box node is created on first composition and reused afterwards.
        if (composer.inserting) {
            composer.createNode(ComposeUiNode.Constructor)
        } else {
            composer.useNode()
        }
        Updater<ComposeUiNode>(composer).set(boxMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(composer).set(boxLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
        // The key hash is written only for a new node or when it changed.
        if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
            composer.updateRememberedValue(boxKeyHash)
            composer.apply(boxKeyHash, ComposeUiNode.SetCompositeKeyHash)
        }
        Updater<ComposeUiNode>(composer).set(boxMaterialized, ComposeUiNode.SetModifier)
        // The replace group keeps the slot shape the same whether or not the hint is shown.
        composer.startReplaceGroup(-1683969286)
        // For example, changed "" with lambda "Search" shows the hint, while changed "a" shows
        // none; a null lambda shows nothing either way.
        if (this.changed.length == 0) {
            val applied3 = lambda
            if (applied3 != null) {
                // The hint is dimmer than the label, at 58 % alpha and 15.5 sp.
                TextKt.Text__4IGK_g(
                    text = applied3,
                    modifier = null,
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.58f),
                    fontSize = 15.5.sp,
                    fontStyle = null,
                    fontWeight = null,
                    fontFamily = null,
                    letterSpacing = 0L,
                    textDecoration = null,
                    textAlign = null,
                    lineHeight = 0L,
                    overflow = 0,
                    softWrap = false,
                    maxLines = 0,
                    minLines = 0,
                    onTextLayout = null,
                    style = null,
                    composer = composer,
                    `$changed` = 3072,
                    `$changed1` = 0,
                    `$default2` = 131058
                )
            }
        }
        composer.endReplaceGroup()
        // Emitted last, so the inner content draws over the hint. Only the bits under mask 14 are
        // passed on; for example, dirty 22 becomes 6.
        inner.invoke(composer, dirty and 14)
        // The first endNode closes the box and the second closes the row, matching the two
        // startReusableNode calls in reverse order.
        composer.endNode()
        composer.endNode()
    }
}
