/*
 * Maps an integer kind to a constant that is written into a shared untyped state when the action
 * runs. Kinds 1 and 2 write GROUP and CHANNEL. Kinds 0, 5, 6, 7, 14, 19 and 26 write null. Kinds
 * 9, 12, 15, 18, 21, 22, 27 and 28 write false. Every other kind, including negative ones and any
 * above 28, writes true.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState

// One click action per kind; each kind writes a fixed value into the state or hands it to a setter.
internal class StateSetterAction(private val state: MutableState<Any?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        // The state is MutableState<Any?>, so nothing here checks the written type. Each kind must
        // be paired with a state whose readers expect that value, for example kind 1 with a state
        // read as a ChatDialogType.
        when (kind) {
            0 -> state.value = null
            1 -> state.value = ChatDialogType.GROUP
            2 -> state.value = ChatDialogType.CHANNEL
            3 -> state.value = true
            4 -> state.value = true
            5 -> state.value = null
            6 -> state.value = null
            7 -> state.value = null
            8 -> state.value = true
            9 -> state.value = false
            10 -> state.value = true
            11 -> state.value = true
            12 -> state.value = false
            13 -> state.value = true
            14 -> state.value = null
            15 -> state.value = false
            16 -> state.value = true
            17 -> state.value = true
            18 -> state.value = false
            19 -> state.value = null
            20 -> state.value = true
            21 -> state.value = false
            22 -> state.value = false
            23 -> state.value = true
            24 -> state.value = true
            25 -> state.value = true
            26 -> state.value = null
            27 -> state.value = false
            28 -> state.value = false
            else -> state.value = true
        }
    }
}
