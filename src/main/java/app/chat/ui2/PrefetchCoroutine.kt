/*
 * Waits for taps in the pointer scope until cancelled. A long press goes to an OffsetPointerAction
 * built from the haptic feedback, block and keys. A tap goes to a LinkClickHandler given the
 * transform, keys, text layout state, annotated string, uri handler, pending index set and
 * callback.
 */
package app.chat.ui2

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.gestures.detectTapGestures


suspend fun prefetchCoroutine(coroutineScope: PointerInputScope, source: HapticFeedback, block: (IntOffset) -> Unit, keys: IntArray, transform: (IntOffset) -> Unit, state: MutableState<TextLayoutResult?>, cache: AnnotatedString, scope: UriHandler, pending: MutableState<Set<Int>>, callback: (String) -> Unit) {
    // The trailing 3 here and the leading 0 on the link handler pick this function's variants;
    // refreshCoroutine uses 4 and 1.
    val offsetPointer = OffsetPointerAction(source, block, keys, 3)
    val linkClick = LinkClickHandler(0, transform, keys, state, cache, scope, pending, callback)
    // onDoubleTap and onPress take their defaults.
    coroutineScope.detectTapGestures(onLongPress = offsetPointer, onTap = linkClick)
}
