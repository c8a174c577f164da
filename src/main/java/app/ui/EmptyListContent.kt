/*
 * Renders, as AnimatedVisibility content, a full-width row with its children centred vertically.
 * The row holds a ListSection for the given list and code when the list has items, then a weighted
 * spacer, then a single-line dimmed text taken from the blocked-list empty string. The row node is
 * opened by hand on the Composer, and all three children are emitted between its start and
 * endNode, so the row measure policy lays them out.
 */
package app.ui

import com.dranevio.messenger.R

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class EmptyListContent(
    val value: List<*>,
    val code: Long,
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(
        `$this$AnimatedVisibility`: AnimatedVisibilityScope,
        composer: Composer,
        `$changed`: Int,
    ) {
        // Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically)
        val rowModifier = Modifier.fillMaxWidth(1.0f)
        // Start arrangement with vertical centring; the weighted spacer below pushes the text to
        // the far end of the row.
        val measurePolicy = RowKt.rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically, composer, 48)
        // The hash is read before the node opens; it is stored on the node and compared on each
        // recomposition.
        val compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
        val localMap = composer.currentCompositionLocalMap
        val materialized = composer.materializeModifier(rowModifier)
        composer.startReusableNode()
        // On first composition a new node is built; later the existing one is reused, and the
        // setters update it in place.
        if (composer.inserting) {
            composer.createNode(ComposeUiNode.Constructor)
        } else {
            composer.useNode()
        }
        Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        // The key hash is written only for a new node or when the remembered hash differs.
        if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
            composer.updateRememberedValue(compositeKeyHash)
            composer.apply(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
        }
        Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
        // The replace group brackets the optional ListSection so the slot table keeps the same
        // shape whether the list is empty or not; it must close before the spacer is emitted.
        composer.startReplaceGroup(350878245)
        // With an empty list nothing is drawn here, and the spacer and text share the whole row.
        // Otherwise the section is 120 dp tall with 12 dp of vertical padding.
        if (!value.isEmpty()) {
            ListSectionKt.ListSection(
                value,
                code,
                Modifier.fillMaxWidth().height(120.dp).padding(vertical = 12.dp),
                composer,
                384,
                0
            )
        }
        composer.endReplaceGroup()
        // weight is taken from RowScopeInstance because the receiver here is the visibility scope;
        // the spacer gets whatever width the unweighted children leave.
        SpacerKt.Spacer(with(androidx.compose.foundation.layout.RowScopeInstance) { Modifier.weight(1f) }, composer, 0)
        // Kept to one line by maxLines 1 with wrapping off; the surface-variant color is dimmed to
        // 74 % alpha.
        TextKt.Text__4IGK_g(
            text = StringResources_androidKt.stringResource(R.string.settings_blocked_empty, composer, 0),
            modifier = null,
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.74f),
            fontSize = 14.sp,
            fontStyle = null,
            fontWeight = null,
            fontFamily = null,
            letterSpacing = 0L,
            textDecoration = null,
            textAlign = null,
            lineHeight = 0L,
            overflow = 2,
            softWrap = false,
            maxLines = 1,
            minLines = 0,
            onTextLayout = null,
            style = null,
            composer = composer,
            `$changed` = 3072,
            `$changed1` = 3120,
            `$default2` = 120818
        )
        // Closes the row node; every child above must be emitted before this call.
        composer.endNode()
    }
}
