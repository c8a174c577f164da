package app.navigation

import android.content.Context
import android.database.ContentObserver
import androidx.compose.runtime.DisposableEffectResult

/**
 * Undoes a registration made against a context: kind 6 unregisters a content observer (the
 * media-store observer the gallery registers), any other kind an application component callback.
 */
class ContextDisposeResult(private val context: Context, private val kind: Int, private val registered: Any) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            // registered must fit the kind: a ContentObserver for 6, ComponentCallbacks otherwise,
            // or the cast throws.
            6 -> context.contentResolver.unregisterContentObserver(registered as ContentObserver)
            else -> context.applicationContext.unregisterComponentCallbacks(registered as android.content.ComponentCallbacks)
        }
    }
}
