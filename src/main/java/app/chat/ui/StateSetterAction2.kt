/*
 * Applies one fixed update to a shared state each time it is invoked, choosing the update by the
 * action code given at construction. Most codes assign true, false, null or an empty list
 * directly. Some delegate to setBooleanValue, setVisibleFlag or setFlag, and codes 1 and 27 toggle
 * the current Boolean.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState

class StateSetterAction2(
    private val state: MutableState<Any?>,
    private val actionKind: Int
) : () -> Unit {
    override fun invoke() {
        when (actionKind) {
            0 -> setBooleanValue(state, true)
            // Toggling casts the current value, so a null or non-Boolean value throws here. A
            // value of true becomes false.
            1 -> state.value = !(state.value as Boolean)
            2 -> setBooleanValue(state, true)
            3 -> setBooleanValue(state, true)
            4 -> state.value = null
            // The state is Any?, so after codes 5, 8 and 10 readers find a list instead of a
            // Boolean.
            5 -> state.value = emptyList<Nothing>()
            6 -> state.value = true
            7 -> state.value = false
            8 -> state.value = emptyList<Nothing>()
            9 -> state.value = true
            10 -> state.value = emptyList<Nothing>()
            11 -> state.value = null
            12 -> state.value = null
            13 -> state.value = false
            14 -> state.value = false
            15 -> state.value = false
            // Codes 16 and 20–25 go through helpers instead of assigning directly.
            16 -> setVisibleFlag(state, true)
            17 -> state.value = true
            18 -> state.value = null
            19 -> state.value = false
            20 -> setFlag(state, false)
            21 -> setFlag(state, false)
            22 -> setFlag(state, true)
            23 -> state.value = true
            24 -> setFlag(state, false)
            25 -> setFlag(state, true)
            26 -> state.value = true
            27 -> state.value = !(state.value as Boolean)
            28 -> state.value = true
            else -> state.value = false
        }
    }
}
