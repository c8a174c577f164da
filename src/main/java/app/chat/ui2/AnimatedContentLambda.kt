// The theme colour is read from Compose's LocalColorScheme, which material3 keeps internal.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.chat.ui2

import androidx.compose.ui.graphics.Color

import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.Text
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.UriHandler

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString

/**
 * Content for one AnimatedContent slot that draws the shown annotated string as Text, with tap
 * handling and a colour chosen by isCurrent. The constructor values are captured once and read on
 * every recomposition.
 */
class AnimatedContentLambda(val isCurrent: Boolean, val annotatedString: AnnotatedString, val feedback: HapticFeedback, val lambda: Function1<Any?, Any?>, val offset: IntArray, val platformService: UriHandler, val targetStateLambda: Function1<Any?, Any?>, val initialContentLambda: Function1<Any?, Any?>, val modifierColor: Long, val lineHeight: Long, val inlineContent: Map<Any, Any>, val alpha: MutableState<Any>, val pointerState: MutableState<Any>) : (AnimatedContentScope, AnnotatedString, Composer?, Int) -> Unit {
	override fun invoke(anim: AnimatedContentScope, shown: AnnotatedString, composer: Composer?, changed: Int) {
		val impl = composer as Composer
		impl.startReplaceGroup(-1035902253)
		// If isCurrent is true the text is white. Otherwise it takes onSurface from the theme's
		// colour scheme. The branch sits in its own replace group so the consume call keeps a
		// stable group position.
		val textColor = if (isCurrent) {
			Color.White
		} else {
			impl.consume(LocalColorScheme).onSurface
		}
		impl.endReplaceGroup()
		impl.startReplaceGroup(-1035901868)
		// The tap handler is rebuilt only when one of these inputs differs. changedInstance
		// compares by identity, and changed(annotatedString) compares by equality. alpha and
		// pointerState are not checked, so replacing them alone keeps the old handler.
		val handlerChanged = impl.changedInstance(feedback) or impl.changedInstance(lambda) or impl.changedInstance(offset) or impl.changed(annotatedString) or impl.changedInstance(platformService) or impl.changedInstance(targetStateLambda) or impl.changedInstance(initialContentLambda)
		var handler = impl.rememberedValue()
		if (handlerChanged || handler === Composer.Empty) {
			handler = TextTapHandler(feedback, lambda, offset, initialContentLambda, alpha, annotatedString, platformService, pointerState, targetStateLambda, null)
			impl.updateRememberedValue(handler)
		}
		impl.endReplaceGroup()
		// Keying pointerInput on annotatedString restarts gesture detection whenever the string
		// differs.
		val modifier = Modifier.pointerInput(annotatedString, handler as Function2<*, *, *>)
		impl.startReplaceGroup(-1035902017)
		var modifierResult = impl.rememberedValue()
		// Remembered once with no keys, because it captures only alpha.
		if (modifierResult === Composer.Empty) {
			modifierResult = SearchStateUpdater(alpha, 5)
			impl.updateRememberedValue(modifierResult)
		}
		impl.endReplaceGroup()
		// The SearchStateUpdater instance goes in the onTextLayout position. The first mask moves
		// the changed bits of shown (bits 4 to 6) down to bits 1 to 3, which is Text's
		// first-parameter slot.
		Text(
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
