/*
 * Wraps the selection callback as an (Int, Rect) function that forwards index and bounds, with
 * both lists, only while isEnabled is false.
 */
package app.chat.ui2

import androidx.compose.ui.geometry.Rect

internal class ListAddLambda(
    val isEnabled: Boolean,
    val draftMap: (List<Any?>, Int, Rect, ArrayList<Any?>) -> Unit,
    private val chatList: List<Any?>,
    val selectedChats: ArrayList<Any?>) :
    Function2<Int, Rect, Unit> {
    override fun invoke(p1: Int, p2: Rect) {
        val index = p1
        val values = p2
        if (!isEnabled) {
            draftMap.invoke(chatList, index, values, selectedChats)
        }
    }

}
