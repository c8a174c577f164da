package app.chat.ui2

import gestures.TapDetector
import input.PointerScope
import node.ScopeHolder
import runtime.MutableState
import scrolling.ScrollState
import text.AnnotatedString

/**
 * Same wiring as prefetchCoroutine, but with variant 4 for the pointer action and 1 for the link
 * handler.
 */
suspend fun refreshCoroutine(coroutineScope: PointerScope, source: ScrollState, block: (Any?) -> Any?, keys: IntArray, transform: (Any?) -> Any?, state: MutableState, cache: AnnotatedString, scope: ScopeHolder, pending: MutableState, callback: (Any?) -> Any?) {
    val offsetPointer = OffsetPointerAction(source, block, keys, 4)
    val linkClick = LinkClickHandler(transform, keys, state, cache, scope, pending, callback, 1)
    // Mask 5: the two null callbacks take their defaults.
    TapDetector.detectTaps(coroutineScope, null, offsetPointer, null, linkClick, 5)
}
