// The inlined Row/Box node plumbing and the theme read below use Compose's internals.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui

import androidx.compose.animation.AnimatedContentScope
import app.ui.modifier.pressScaleClickable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import app.media.EasingCurves
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/**
 * AnimatedContent body: a row with the item list and a clickable icon when the state is true,
 * otherwise a box with two animated visibility slots switched by [selected].
 */
class AnimatedIconContentLambda(
    @JvmField val items: List<*>,
    @JvmField val onClick: () -> Unit,
    @JvmField val selected: Boolean,
) : Lambda<Unit>(4), Function4<AnimatedContentScope, Boolean, Composer, Int, Unit> {
    /**
     * The theme is read once before branching, so both branches take their primary colour from the
     * same colour scheme. showRow picks the layout, and each branch sits in its own replace group
     * with a distinct key, so flipping showRow throws away the other branch's slots instead of
     * reusing them.
     */
    override fun invoke(scope: AnimatedContentScope, showRow: Boolean, composer: Composer, changed: Int) {
        val theme = composer.consume(androidx.compose.material3.LocalColorScheme)
        if (showRow) {
            val impl = composer
            // This group must be closed by the endReplaceGroup at the end of this branch, after
            // both endNode calls.
            impl.startReplaceGroup(-1368797594)
            val modifier = Modifier
            val fill = Modifier.fillMaxSize()
            val alignment = androidx.compose.ui.Alignment.CenterVertically
            val rowPolicy = androidx.compose.foundation.layout.rowMeasurePolicy(androidx.compose.foundation.layout.Arrangement.Start, alignment, impl, 48)
            // The key hash, the local map and the materialized modifier are all read before
            // startReusableNode, so they describe the position where the row is being emitted.
            val keyHash = impl.compoundKeyHash
            val localMap = impl.currentCompositionLocalMap
            val rowModifier = impl.materializeModifier(fill)
            val nodeFactory = androidx.compose.ui.node.ComposeUiNode.Constructor
            // Every startReusableNode here is paired with a later endNode, and the nodes nest. On
            // first composition a new UI node is created; on recomposition the existing one is
            // reused.
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(nodeFactory)
            } else {
                impl.useNode()
            }
            val setMeasurePolicy = androidx.compose.ui.node.ComposeUiNode.SetMeasurePolicy
            // Updater.set writes a value into the node only while inserting or when it differs
            // from the remembered one. Unchanged policies, locals and modifiers therefore cost no
            // node update on recomposition.
            androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(impl).set(rowPolicy, setMeasurePolicy)
            val setLocalMap = androidx.compose.ui.node.ComposeUiNode.SetResolvedCompositionLocals
            androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(impl).set(localMap, setLocalMap)
            val setKeyHash = androidx.compose.ui.node.ComposeUiNode.SetCompositeKeyHash
            if (impl.inserting || impl.rememberedValue() != keyHash) {
                androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(impl).set(keyHash, setKeyHash)
            }
            val setModifier = androidx.compose.ui.node.ComposeUiNode.SetModifier
            androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(impl).set(rowModifier, setModifier)
            val primaryColor = theme.primary
            // weight(1f) gives the list all the width left after the fixed children. These are an
            // 8dp spacer, the 36dp button and a 12dp trailing spacer, 56dp in total. On a 360dp
            // row the list gets 304dp.
            val listModifier = with(androidx.compose.foundation.layout.RowScopeInstance) { modifier.weight(1f) }.then(Modifier.fillMaxHeight())
            val verticalPadding = 12f
            // The same 12f is reused below as the width of the trailing spacer.
            val paddedModifier = listModifier.padding(vertical = verticalPadding.dp)
            EmptyListContent(items, primaryColor, paddedModifier, impl, 0, 0)
            androidx.compose.foundation.layout.Spacer(modifier.width(8.dp))
            // The order matters here. size fixes the box at 36dp, and clip shapes it to a circle
            // before pressScaleClickable attaches onClick.
            val buttonModifier = modifier.size(36.dp).clip(androidx.compose.foundation.shape.CircleShape).pressScaleClickable(onClick)
            // The Center alignment places the 20dp icon in the middle of the 36dp box, leaving 8dp
            // on each side. false leaves the child's minimum constraints unpropagated, so the icon
            // keeps its own size.
            val boxPolicy = androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy(androidx.compose.ui.Alignment.Center, false)
            val buttonKeyHash = impl.compoundKeyHash
            val buttonLocalMap = impl.currentCompositionLocalMap
            val materializedButton = impl.materializeModifier(buttonModifier)
            impl.startReusableNode()
            // This is the same create-or-reuse step as for the row, now for the button box nested
            // inside it.
            if (impl.inserting) {
                impl.createNode(nodeFactory)
            } else {
                impl.useNode()
            }
            androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(impl).set(boxPolicy, setMeasurePolicy)
            androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(impl).set(buttonLocalMap, setLocalMap)
            if (impl.inserting || impl.rememberedValue() != buttonKeyHash) {
                androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(impl).set(buttonKeyHash, setKeyHash)
            }
            androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(impl).set(materializedButton, setModifier)
            val icon = v5.a_2.u()
            val description = androidx.compose.ui.res.stringResource(2131886887)
            val iconTint = androidx.compose.ui.graphics.Color(4293227379L)
            androidx.compose.material3.Icon(icon, description, modifier.size(20.dp), iconTint)
            // This closes the icon box node; the next endNode() closes the row, and endReplaceGroup() ends
            // the group opened at -1368797594.
            impl.endNode()
            // This spacer is emitted after the button box is closed but before the row is closed,
            // so it is the row's last child.
            androidx.compose.foundation.layout.Spacer(modifier.width(verticalPadding.dp))
            impl.endNode()
            impl.endReplaceGroup()
        } else {
            val impl = composer
            // This group is closed by the endReplaceGroup after the box's endNode.
            impl.startReplaceGroup(-1368795778)
            val primaryColor = theme.primary
            val iconTint = androidx.compose.ui.graphics.Color(4293227379L)
            val fill = Modifier.fillMaxSize()
            // Both visibility slots are children of this one box and are aligned to its end, so
            // during a transition they overlap at the same edge.
            val boxPolicy = androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy(androidx.compose.ui.Alignment.CenterEnd, false)
            val keyHash = impl.compoundKeyHash
            val localMap = impl.currentCompositionLocalMap
            val boxModifier = impl.materializeModifier(fill)
            val nodeFactory = androidx.compose.ui.node.ComposeUiNode.Constructor
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(nodeFactory)
            } else {
                impl.useNode()
            }
            androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(impl).set(boxPolicy, androidx.compose.ui.node.ComposeUiNode.SetMeasurePolicy)
            androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(impl).set(localMap, androidx.compose.ui.node.ComposeUiNode.SetResolvedCompositionLocals)
            val setKeyHash = androidx.compose.ui.node.ComposeUiNode.SetCompositeKeyHash
            if (impl.inserting || impl.rememberedValue() != keyHash) {
                androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(impl).set(keyHash, setKeyHash)
            }
            androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(impl).set(boxModifier, androidx.compose.ui.node.ComposeUiNode.SetModifier)
            // The two AnimatedVisibility calls below receive opposite values of this flag. Only
            // one slot is the visible target at a time, though both can be on screen while their
            // transitions run.
            val isSelected = selected
            val enterEasing = EasingCurves.enterEasing
            val listFadeIn = androidx.compose.animation.fadeIn(androidx.compose.animation.core.tween(200, 0, enterEasing))
            // Both enter springs use damping ratio 0.75 and stiffness 400, so the slide settles
            // with a slight overshoot while the fade runs on a fixed 200ms tween.
            val listSpring = androidx.compose.animation.core.spring(0.75f, 400.0f)
            val listEnter = listFadeIn + (androidx.compose.animation.slideInVertically(animationSpec = listSpring, initialOffsetY = SlideOffsetLambdas.slideInOffset))
            val exitEasing = EasingCurves.exitEasing
            // The list's fade-out lasts 120ms while its slide-out lasts 200ms. The list is already
            // invisible for the last 80ms of the slide.
            val listFadeOut = androidx.compose.animation.fadeOut(androidx.compose.animation.core.tween(120, 0, exitEasing))
            val slideOutTween = androidx.compose.animation.core.tween(200, 0, EasingCurves.slideOutEasing)
            // The composable lambda is remembered under a fixed key with tracking enabled. The
            // same instance is kept across recompositions while the items and colour it captures
            // are refreshed.
            androidx.compose.animation.AnimatedVisibility(!isSelected, null, listEnter, listFadeOut + (androidx.compose.animation.slideOutVertically(animationSpec = slideOutTween, targetOffsetY = SlideOffsetLambdas.slideOutOffset)), null,
                androidx.compose.runtime.internal.rememberComposableLambda(-1802180581, true, ItemsVisibilityContent(items, primaryColor)), impl, 199680, 18)
            // The icon slot enters with the same fade and spring as the list but uses a different
            // initial offset. It exits by fading only, with no slide.
            val iconFadeIn = androidx.compose.animation.fadeIn(androidx.compose.animation.core.tween(200, 0, enterEasing))
            val iconSpring = androidx.compose.animation.core.spring(0.75f, 400.0f)
            androidx.compose.animation.AnimatedVisibility(isSelected, null, iconFadeIn + (androidx.compose.animation.slideInVertically(animationSpec = iconSpring, initialOffsetY = SlideOffsetLambdas.alternateSlideInOffset)),
                androidx.compose.animation.fadeOut(androidx.compose.animation.core.tween(120, 0, exitEasing)), null,
                androidx.compose.runtime.internal.rememberComposableLambda(1881690628, true, TextVisibilityContent(iconTint)), impl, 199680, 18)
            // This closes the box node, and endReplaceGroup() ends the group opened at -1368795778.
            impl.endNode()
            impl.endReplaceGroup()
        }
    }
}
