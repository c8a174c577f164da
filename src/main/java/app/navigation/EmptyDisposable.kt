package app.navigation

import androidx.compose.runtime.DisposableEffectResult

/** Disposer for an effect that registered nothing (kind only tells the call sites apart). */
class EmptyDisposable(val kind: Int) : DisposableEffectResult {
    /**
     * Nothing to undo, so disposing does nothing.
     */
    override fun dispose() {}
}
