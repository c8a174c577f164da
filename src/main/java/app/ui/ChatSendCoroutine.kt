/*
 * Listens for tap gestures in the pointer input scope. A long press goes to a
 * SendMessagesSuspendAction built from the haptics object and callback; a plain tap goes to a
 * handler built from composableInfo, transform, history and composition.
 */
package app.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun ChatSendCoroutine(
    context: PointerInputScope,
    composer: androidx.compose.ui.hapticfeedback.HapticFeedback,
    wrappedComposableState: Function1<Any?, Any?>,
    composition: Boolean,
    composableInfo: Function2<Any?, Any?, Any?>,
    transform: Array<androidx.compose.ui.geometry.Rect>,
    history: String,
) {
    context.detectTapGestures(
        onLongPress = SendMessagesSuspendAction(composer, wrappedComposableState, 1),
        onTap = D0.h_2(1, composableInfo, transform, history, composition)
    )
}
