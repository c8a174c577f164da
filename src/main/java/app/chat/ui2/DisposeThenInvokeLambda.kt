/*
 * For every variant value, dismisses the snackbar if one is held and then runs the action.
 */
package app.chat.ui2

import androidx.compose.material3.SnackbarData

class DisposeThenInvokeLambda(private val disposable: SnackbarData?, private val action: () -> Any?, private val variant: Int) : () -> Unit {
    override operator fun invoke() { when (this.variant) {
        0 -> { if (this.disposable != null) this.disposable.dismiss(); this.action.invoke() }
        else -> { if (this.disposable != null) this.disposable.dismiss(); this.action.invoke() } } }
}
