package app.chat.ui2

import gestures.TapDetector
import input.PointerScope
import node.ScopeHolder
import runtime.MutableState
import scrolling.ScrollState
import text.AnnotatedString

/**
 * Pairs a tap detector with two handlers; variant 3 and link variant 0 distinguish this from
 * refreshCoroutine, which passes 4 and 1.
 */
suspend fun prefetchCoroutine(coroutineScope: PointerScope, source: ScrollState, block: (Any?) -> Any?, keys: IntArray, transform: (Any?) -> Any?, state: MutableState, cache: AnnotatedString, scope: ScopeHolder, pending: MutableState, callback: (Any?) -> Any?) {
    val offsetPointer = OffsetPointerAction(source, block, keys, 3)
    val linkClick = LinkClickHandler(transform, keys, state, cache, scope, pending, callback, 0)
    // Mask 5: the two null callbacks take their defaults.
    TapDetector.detectTaps(coroutineScope, null, offsetPointer, null, linkClick, 5)
}
