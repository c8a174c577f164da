/*
 * Sets three states from one message when invoked. Mode 0 clears param2 and stores the message in
 * param3. Any other mode stores it in param2 and true in param3. param4 becomes true in both
 * cases.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.Message

class MessageSelectAction(
    val param1: Message?,
    val param2: MutableState<Message?>,
    val param3: MutableState<Any?>,
    val param4: MutableState<Boolean>,
    val param0: Int
) : Function0<Unit> {
    override fun invoke() {
        when (param0) {
            0 -> {
                this.param2.value = null
                this.param3.value = this.param1
                this.param4.value = true
                Unit
            }
            else -> {
                this.param2.value = this.param1
                this.param3.value = true
                this.param4.value = true
                Unit
            }
        }
    }
}
