// The inlined Box node plumbing and the theme read below use Compose's internals.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.chat.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.material3.LocalColorScheme

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import app.chat.compose.ComposeSupport
import app.chat.ui.FloatLambda
import app.chat.ui.StateLayerBlock
import kotlinx.coroutines.CoroutineScope

/**
 * Draws a draggable scroll thumb inside the BoxWithConstraints. Its vertical position comes from
 * scroll progress scaled to the track height, and dragging goes through ThumbDragHandler.
 */
class BoxWithConstraintsContent(val layoutDensity: Density, val scrollStateState: State<Number>, val cs: CoroutineScope, val positionStateState: LazyGridState, val heightState: State<Number>, val verticalState: MutableState<Any>) : (BoxWithConstraintsScope, Composer?, Int) -> Unit {
	override fun invoke(box: BoxWithConstraintsScope, composer: Composer?, changed: Int) {
		val impl = composer as Composer
		// When the caller has not said whether box changed (bits 1 to 2 are zero), the composer is
		// asked: 4 means changed and 2 means the same.
		val dirty = if ((changed and 6) == 0) changed or (if (impl.changed(box)) 4 else 2) else changed
		// If the flags report box as unchanged and the composer allows skipping, the previous
		// output is kept and the body does not run.
		if ((dirty and 0x13) == 18 && impl.skipping) {
			impl.skipToGroupEnd()
			return
		}
		val barHeight = box.constraints.maxHeight.toFloat()
		val buttonTop = 52f
		// The track length is the box height in pixels minus the 52dp thumb, with a floor of 1. At
		// maxHeight 1000px and density 2.5, the thumb is 130px and maxY is 870. A box shorter than
		// 130px gives 1.
		val maxY = (barHeight - with(layoutDensity) { Dp(buttonTop).toPx() }).coerceAtLeast(1.0f)
		val scrollHeightPx = heightState.value.toInt()
		impl.startReplaceGroup(-1381021126)
		val heightChanged = impl.changed(scrollHeightPx)
		var progress = impl.rememberedValue()
		if (heightChanged || progress === Composer.Empty) {
			// The derived progress state is recreated only when the integer scroll height changes.
			// Otherwise the remembered instance keeps tracking the grid state.
			progress = derivedStateOf(ComposeNodeHelper(positionStateState, heightState, 1))
			impl.updateRememberedValue(progress)
		}
		@Suppress("UNCHECKED_CAST")
		val progressState = progress as State<Number>
		impl.endReplaceGroup()
		// The thumb's pixel offset is progress times maxY, so a progress of 0.5 with maxY 870
		// gives 435px.
		val scrolledPx = progressState.value.toFloat() * maxY
		val screenChange = with(box) { Modifier.align(Alignment.TopEnd) }
		impl.startReplaceGroup(-1381020778)
		val scrolledChanged = impl.changed(scrolledPx)
		var buttonY = impl.rememberedValue()
		if (scrolledChanged || buttonY === Composer.Empty) {
			// The offset lambda is rebuilt only when scrolledPx changes.
			buttonY = FloatLambda(7, scrolledPx)
			impl.updateRememberedValue(buttonY)
		}
		impl.endReplaceGroup()
		// The thumb is anchored at the top end of the box, shifted by the offset lambda, and sized
		// 28dp wide by 52dp tall.
		val scrollButtonWithSize = screenChange.offset(buttonY as Function1<*, *>).width(Dp(28f)).height(Dp(buttonTop))
		impl.startReplaceGroup(-1381020641)
		val scrollChanged = impl.changed(scrollStateState)
		var scrollButtonPosition = impl.rememberedValue()
		if (scrollChanged || scrollButtonPosition === Composer.Empty) {
			scrollButtonPosition = StateLayerBlock(scrollStateState, 1)
			impl.updateRememberedValue(scrollButtonPosition)
		}
		impl.endReplaceGroup()
		val touchWithScrollState = scrollButtonWithSize.graphicsLayer(scrollButtonPosition as Function1<*, *>)
		val heightKey: Int = heightState.value.toInt()
		val maxYKey: Float = maxY
		impl.startReplaceGroup(-1381020565)
		// The drag handler is rebuilt when the offset, track length, coroutine scope or grid state
		// changes. Separately, pointerInput restarts detection when the height or maxY keys
		// differ.
		val handlerChanged = impl.changed(scrolledPx) or impl.changed(maxY) or impl.changedInstance(cs) or impl.changed(positionStateState)
		var coroutine = impl.rememberedValue()
		if (handlerChanged || coroutine === Composer.Empty) {
			coroutine = ThumbDragHandler(verticalState, scrolledPx, maxY, cs, heightState, positionStateState, null)
			impl.updateRememberedValue(coroutine)
		}
		impl.endReplaceGroup()
		val button = touchWithScrollState.pointerInput(heightKey, maxYKey, coroutine as Function2<*, *, *>)
		// Emit the Box node that holds the thumb indicator
		val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
		val compositeKeyHash = impl.compoundKeyHash
		val localMap = impl.currentCompositionLocalMap
		val materialized = impl.materialize(button)
		val nodeFactory = ComposeUiNode.Constructor
		impl.startReusableNode()
		if (impl.inserting) {
			impl.createNode(nodeFactory)
		} else {
			impl.useNode()
		}
		Updater<ComposeUiNode>(impl).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
		Updater<ComposeUiNode>(impl).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
		val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
		if (impl.inserting || impl.rememberedValue() != compositeKeyHash) {
			androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(impl).set(compositeKeyHash, setCompositeKeyHash)
		}
		Updater<ComposeUiNode>(impl).set(materialized, ComposeUiNode.SetModifier)
		// The inner indicator is a 6 by 40dp bar in the primary colour at 85% alpha. The Int in
		// RoundedCornerShape is a percentage, so the corners are 3 percent. The Center policy
		// places the bar in the middle of the thumb.
		val dotHaloColor = impl.consume(LocalColorScheme).primary
		val haloColor = dotHaloColor.copy(alpha = 0.85f)
		val haloWidth = 6f
		val haloHeight = 40f
		val cornerSize = RoundedCornerShape(3)
		Box(Modifier.width(Dp(haloWidth)).height(Dp(haloHeight)).clip(cornerSize).background(haloColor, RectangleShape), impl, 0)
		// This closes the node opened by startReusableNode, and the two calls must stay paired.
		impl.endNode()
	}
}
