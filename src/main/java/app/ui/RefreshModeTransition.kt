package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * The refresh-rate card's checkbox row: a tap flips the checkbox state. The card is keyed on
 * [context] only, so the row keeps the state it was first built with.
 */
internal class RefreshModeTransition(private val context: Context, private val checked: MutableState<Boolean>) : () -> Unit {
    /**
     * Writes through the shared MutableState, so every reader of it recomposes with the new value.
     */
    override fun invoke() {
        checked.value = !checked.value
    }
}
