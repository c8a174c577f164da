package app.chat.ui2

import node.Dismissible
import node.DismissibleImpl

/**
 * Both variants behave identically: dismiss the disposable if present, then run the action.
 */
class DisposeThenInvokeLambda(private val disposable: Dismissible?, private val action: () -> Any?, private val variant: Int) : () -> Unit {
    override operator fun invoke() { when (this.variant) {
        0 -> { if (this.disposable != null) (this.disposable as DismissibleImpl).dismiss(); this.action.invoke() }
        else -> { if (this.disposable != null) (this.disposable as DismissibleImpl).dismiss(); this.action.invoke() } } }
}
