package app.chat.ui2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString

class AnimatedContentLambda(val isCurrent: Boolean, val annotatedString: AnnotatedString, val feedback: k1.a_2, val lambda: Function1<Any?, Any?>, val offset: IntArray, val platformService: v1.e1_2, val targetStateLambda: Function1<Any?, Any?>, val initialContentLambda: Function1<Any?, Any?>, val modifierColor: Long, val lineHeight: Long, val inlineContent: Map<Any, Any>, val alpha: MutableState<Any>, val pointerState: MutableState<Any>) : (AnimatedContentScope, AnnotatedString, Composer?, Int) -> Unit {
	override fun invoke(anim: AnimatedContentScope, shown: AnnotatedString, composer: Composer?, changed: Int) {
		val impl = composer as ComposerImpl
		impl.Y(-1035902253)
		// The current entry keeps a fixed color; other entries follow the theme's q color.
		val textColor = if (isCurrent) {
			c1.w_2.c
		} else {
			G0.r0_2.a.getColorScheme(impl, 0).q
		}
		impl.r(false)
		impl.Y(-1035901868)
		// Any change in these captured values rebuilds the tap handler, so taps never act on an
		// old string or offset.
		val handlerChanged = impl.i(feedback) or impl.i(lambda) or impl.i(offset) or impl.g(annotatedString) or impl.i(platformService) or impl.i(targetStateLambda) or impl.i(initialContentLambda)
		var handler = impl.N()
		if (handlerChanged || handler === Composer.Empty) {
			handler = TextTapHandler(feedback, lambda, offset, initialContentLambda, alpha, annotatedString, platformService, pointerState, targetStateLambda, null)
			impl.h0(handler)
		}
		impl.r(false)
		val modifier = o1.w_2.a(Modifier, annotatedString, handler as Function2<*, *, *>)
		impl.Y(-1035902017)
		var modifierResult = impl.N()
		// This updater has no keys, so it is created once and kept for the life of this
		// composition slot.
		if (modifierResult === Composer.Empty) {
			modifierResult = SearchStateUpdater(alpha, 5)
			impl.h0(modifierResult)
		}
		impl.r(false)
		G0.Y2_2.Text_IbK3jfQ(
			shown,
			modifier,
			textColor,
			modifierColor,
			null,
			null,
			null,
			0L,
			null,
			null,
			lineHeight,
			0,
			false,
			0,
			0,
			inlineContent,
			modifierResult as Function1<*, *>,
			null,
			impl,
			((changed shr 3) and 0xe) or 0x30000000,
			1572864,
			162288,
		)
	}
}
