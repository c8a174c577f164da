/*
 * Runs one platform text input session until it is cancelled. It builds an InputMethodManagerImpl
 * and a LegacyTextInputMethodRequest for the session view. It may launch a child coroutine that
 * feeds node.i() into an ActionCollector of kind 0, then passes the request to onSessionStarted,
 * stores it on node.c and suspends in startInputMethod. Because that call never returns normally,
 * the session ends only by exception, and node.c is cleared in finally.
 */
package app.dispatch

import com.dranevio.messenger.R

import androidx.compose.foundation.text.input.internal.InputMethodManagerImpl
import androidx.compose.foundation.text.input.internal.LegacyAdaptingPlatformTextInputModifierNode
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest
import androidx.compose.foundation.text.handwriting.isStylusHandwritingSupported
import androidx.compose.runtime.withFrameMillis
import androidx.compose.foundation.text.input.internal.AndroidLegacyPlatformTextInputServiceAdapter
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import androidx.compose.ui.platform.PlatformTextInputSessionScope

/**
 * Runs a text input session: creates the request for the session's view, optionally starts a coroutine
 * that forwards the node's events to the input method manager, and keeps the request on [node] while
 * the session is active.
 */
class StartInputRunner(private val onSessionStarted: (LegacyTextInputMethodRequest.() -> Unit)?, private val node: AndroidLegacyPlatformTextInputServiceAdapter, private val iView: LegacyAdaptingPlatformTextInputModifierNode) {
    suspend fun run(iContext: PlatformTextInputSessionScope): Nothing = coroutineScope {
        val view = iContext.view
        val manager = InputMethodManagerImpl(view, 0)
        val session = LegacyTextInputMethodRequest(iContext.view, ::localToScreen, manager)
        if (isStylusHandwritingSupported) {
            launch {
                // Waits one frame before collecting. The child belongs to this coroutineScope, so
                // it is cancelled together with the session.
                withFrameMillis { }
                val events = node.i()
                if (events != null) {
                    events.collect(ActionCollector(0, manager))
                }
            }
        }
        onSessionStarted?.invoke(session)
        node.c = session
        try {
            iContext.startInputMethod(session)
        } finally {
            node.c = null
        }
    }

    private fun localToScreen(matrix: androidx.compose.ui.graphics.Matrix) {
        // Only attached coordinates transform the matrix; null or detached coordinates leave it
        // unchanged.
        var coordinates = iView.R.value as androidx.compose.ui.layout.LayoutCoordinates?
        if (coordinates != null) {
            if (!coordinates.isAttached) {
                coordinates = null
            }
            if (coordinates != null) {
                coordinates.transformToScreen(matrix)
            }
        }
    }
}
