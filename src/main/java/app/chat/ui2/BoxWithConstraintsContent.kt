package app.chat.ui2

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import app.chat.compose.ComposeSupport
import app.chat.ui.FloatLambda
import app.chat.ui.StateLayerBlock
import kotlinx.coroutines.CoroutineScope

class BoxWithConstraintsContent(val layoutDensity: Density, val scrollStateState: State<Number>, val cs: CoroutineScope, val positionStateState: r0.K_2, val heightState: State<Number>, val verticalState: MutableState<Any>) : (BoxWithConstraintsScope, Composer?, Int) -> Unit {
	override fun invoke(box: BoxWithConstraintsScope, composer: Composer?, changed: Int) {
		val impl = composer as ComposerImpl
		// When the low bits of changed are zero the box argument is compared here; 4 marks it
		// changed, 2 marks it unchanged.
		val dirty = if ((changed and 6) == 0) changed or (if (impl.g(box)) 4 else 2) else changed
		// Skips only when the box is unchanged and the composer allows skipping; R() then keeps
		// the previous output.
		if ((dirty and 0x13) == 18 && impl.E()) {
			impl.R()
			return
		}
		val barHeight = box.constraints.maxHeight.toFloat()
		val buttonTop = 52f
		// Travel range for the thumb: bar height minus the 52dp button, floored at 1 px. Example:
		// an 800 px bar at density 2 gives 800 - 104 = 696.
		val maxY = (barHeight - layoutDensity.C(buttonTop)).coerceAtLeast(1.0f)
		val scrollHeightPx = heightState.value.toInt()
		impl.Y(-1381021126)
		// The derived progress state is rebuilt whenever the scroll height changes, so it never
		// reads from a stale height.
		val heightChanged = impl.e(scrollHeightPx)
		var progress = impl.N()
		if (heightChanged || progress === Composer.Empty) {
			progress = derivedStateOf(ComposeNodeHelper(positionStateState, heightState, 1))
			impl.h0(progress)
		}
		@Suppress("UNCHECKED_CAST")
		val progressState = progress as State<Number>
		impl.r(false)
		// Progress times travel gives the thumb offset; 0.5 on a 696 px range puts it at 348 px.
		val scrolledPx = progressState.value.toFloat() * maxY
		val screenChange = androidx.compose.foundation.layout.b_2.a.a(Modifier, V0.b_2.Q)
		impl.Y(-1381020778)
		// The offset lambda is cached per scrolledPx, so a new one is created only when the offset
		// moves.
		val scrolledChanged = impl.d(scrolledPx)
		var buttonY = impl.N()
		if (scrolledChanged || buttonY === Composer.Empty) {
			buttonY = FloatLambda(7, scrolledPx)
			impl.h0(buttonY)
		}
		impl.r(false)
		val scrollButtonWithSize = androidx.compose.foundation.layout.c_2.e(
			androidx.compose.foundation.layout.c_2.n(androidx.compose.foundation.layout.a_2.f(screenChange, buttonY as Function1<*, *>), 28f),
			buttonTop,
		)
		impl.Y(-1381020641)
		val scrollChanged = impl.g(scrollStateState)
		var scrollButtonPosition = impl.N()
		if (scrollChanged || scrollButtonPosition === Composer.Empty) {
			scrollButtonPosition = StateLayerBlock(scrollStateState, 1)
			impl.h0(scrollButtonPosition)
		}
		impl.r(false)
		val touchWithScrollState = androidx.compose.ui.graphics.a_2.a(scrollButtonWithSize, scrollButtonPosition as Function1<*, *>)
		val heightKey: Int = heightState.value.toInt()
		val maxYKey: Float = maxY
		impl.Y(-1381020565)
		// The drag handler captures scrolledPx, maxY, cs and positionStateState, so a change in
		// any of them must replace it, or a drag would use stale bounds.
		val handlerChanged = impl.d(scrolledPx) or impl.d(maxY) or impl.i(cs) or impl.g(positionStateState)
		var coroutine = impl.N()
		if (handlerChanged || coroutine === Composer.Empty) {
			coroutine = ThumbDragHandler(verticalState, scrolledPx, maxY, cs, heightState, positionStateState, null)
			impl.h0(coroutine)
		}
		impl.r(false)
		val button = o1.w_2.b(touchWithScrollState, heightKey, maxYKey, coroutine as Function2<*, *, *>)
		// Emit the Box node that holds the thumb indicator
		val measurePolicy = p0.p_2.d(V0.b_2.S, false)
		val compositeKeyHash = J0.l_2.getCurrentCompositeKeyHash(impl, 0)
		val localMap = impl.n()
		val materialized = V0.a_2.d(impl, button)
		val nodeFactory = u1.j.b
		impl.b0()
		// O is true while inserting, so the node is created only on first composition and reused
		// afterwards.
		if (impl.O) {
			impl.m(nodeFactory)
		} else {
			impl.k0()
		}
		J0.e_2.D(impl, measurePolicy, u1.j.f)
		J0.e_2.D(impl, localMap, u1.j.e)
		val setCompositeKeyHash = u1.j.g
		// The key hash is written on insert or when the stored value differs, keeping saved state
		// tied to this node.
		if (impl.O || impl.N() != compositeKeyHash) {
			ComposeSupport.updateCompositeKeyHash(compositeKeyHash, impl, compositeKeyHash, setCompositeKeyHash)
		}
		J0.e_2.D(impl, materialized, u1.j.d)
		val dotHaloColor = G0.r0_2.a.getColorScheme(impl, 0).a
		val haloColor = c1.w_2.c(dotHaloColor, 0.85f)
		val haloWidth = 6f
		val haloHeight = 40f
		val cornerSize = w0.e_2.b(3)
		p0.p_2.Box(
			androidx.compose.foundation.a_2.b(
				v5.a_2.d(androidx.compose.foundation.layout.c_2.e(androidx.compose.foundation.layout.c_2.n(Modifier, haloWidth), haloHeight), cornerSize),
				haloColor,
				c1.W_2.a,
			),
			impl,
			0,
		)
		// Closes the group opened for the node; the true argument ends a node group.
		impl.r(true)
	}
}
