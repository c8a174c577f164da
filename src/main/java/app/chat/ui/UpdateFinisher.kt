package app.chat.ui

import callbacks.Callback
import runtime.ComposerUpdater
import search.SearchFieldState
import kotlin.coroutines.coroutineContext

/**
 * Returns early without awaiting or clearing when runFirstStep is false, so the search field is
 * left untouched.
 */
class UpdateFinisher(
    private val runFirstStep: Boolean,
    private val runSecondStep: Boolean,
    private val searchFieldState: SearchFieldState,
    private val callback: Callback?
) {

    suspend fun execute() {
        if (!runFirstStep) return

        ComposerUpdater.from(coroutineContext).await noopLongHandlerFour@{
        }

        if (runSecondStep) {
            ComposerUpdater.from(coroutineContext).await noopLongHandlerFive@{
            }
        }

        // Any Exception from clear() or the callback is swallowed; if clear() throws, the callback
        // is skipped.
        try {
            searchFieldState.clear()
            callback?.call()
        } catch (e: Exception) {
            // ignore
        }
    }
}
