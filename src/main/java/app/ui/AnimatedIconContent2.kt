/*
 * Draws, as the content of an AnimatedVisibility block, a 40 dp circle filled with the given color
 * and a white 18 dp double-tick icon centred in it, labelled with the seen-status string. The
 * circle is a node emitted by hand through the Composer: it is started, created or reused, given
 * its measure policy, composition locals, key hash and modifier, and the icon is emitted before
 * the node is closed, which makes the icon its child. The visibility scope and the incoming
 * changed flags are not read.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui

import com.dranevio.messenger.R

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.unit.dp
import app.icons.AppIcons

class AnimatedIconContent2(
    val color: Color,
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(
        `$this$AnimatedVisibility`: AnimatedVisibilityScope,
        composer: Composer,
        `$changed`: Int,
    ) {
        // Clip comes before background, so the rectangular fill is cut to the circle; with the
        // order swapped the fill would be painted as a square.
        val modifier = Modifier.size(40.dp).clip(CircleShape).background(color, RectangleShape)
        // Box(contentAlignment = Alignment.Center) holding the icon
        val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
        // Key hash, local map and materialized modifier are taken before the node opens; the hash
        // is stored on the node and compared again on each recomposition.
        val compositeKeyHash = composer.compoundKeyHash
        val localMap = composer.currentCompositionLocalMap
        val materialized = composer.materializeModifier(modifier)
        composer.startReusableNode()
        // On first composition a new UI node is built; on recomposition the existing node is
        // reused, and the setters below update it in place.
        if (composer.inserting) {
            composer.createNode(ComposeUiNode.Constructor)
        } else {
            composer.useNode()
        }
        Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        // The key hash is written to the node only when the node is new or the remembered hash
        // differs, so an unchanged hash is not pushed again on every recomposition.
        if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
            composer.updateRememberedValue(compositeKeyHash)
            composer.apply(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
        }
        Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
        // Emitted between startReusableNode and endNode, so the icon is the node's only child and
        // is centred by the Center box policy.
        IconKt.Icon_ww6aTOc(
            AppIcons.doubleTick(),
            StringResources_androidKt.stringResource(
                R.string.chat_status_seen, composer, 0
            ),
            Modifier.size(18.dp),
            Color.White,
            composer,
            3456,
            0
        )
        // Closes the node opened by startReusableNode; the two calls must stay paired.
        composer.endNode()
    }
}
