/*
 * Finds the OnBackPressedDispatcherOwner for the current composition. It tries three sources in
 * order: the composition local, then the owner registered on the view tree of LocalView, then the
 * first Context in the ContextWrapper chain that is itself an owner. It returns null if all three
 * fail.
 */
package predictiveback

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.findViewTreeOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView

public object BackDispatcherProvider {
    /**
     * Defaults to null, so getCurrent falls through to the view-tree lookup unless a value is
     * provided.
     */
    private val LocalBackDispatcher: ProvidableCompositionLocal<OnBackPressedDispatcherOwner?> =
        compositionLocalOf { null }

    @Composable
    public fun getCurrent(): OnBackPressedDispatcherOwner? {
        val backDispatcher = LocalBackDispatcher.current
        val currentBackDispatcher: OnBackPressedDispatcherOwner? = backDispatcher
        if (currentBackDispatcher != null) return currentBackDispatcher

        val view = LocalView.current
        val obtainViewTreeOnBackPressedDispatcherOwner =
            view.findViewTreeOnBackPressedDispatcherOwner()
        return obtainViewTreeOnBackPressedDispatcherOwner
            ?: run {
                val context = LocalContext.current
                context.findOnBackPressedDispatcherOwner()
            }
    }

    /**
     * Follows baseContext links while the context is a ContextWrapper. An Activity is both a
     * wrapper and an owner, so it is found this way. A Context that is not a wrapper ends the walk
     * with null.
     */
    private fun Context.findOnBackPressedDispatcherOwner(): OnBackPressedDispatcherOwner? {
        var context = this
        while (context is ContextWrapper) {
            if (context is OnBackPressedDispatcherOwner) {
                return context
            }
            context = context.baseContext
        }
        return null
    }
}
