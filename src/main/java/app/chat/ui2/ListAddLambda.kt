package app.chat.ui2

internal class ListAddLambda(
    val isEnabled: Boolean,
    val draftMap: (List<Any?>, Int, b1.d_2, ArrayList<Any?>) -> Unit,
    private val chatList: List<Any?>,
    val selectedChats: ArrayList<Any?>) :
    Function2<Int, b1.d_2, Unit> {
    override fun invoke(p1: Int, p2: b1.d_2) {
        val index = p1
        val values = p2
        // Forwards to draftMap only when isEnabled is false; otherwise the call does nothing.
        if (!isEnabled) {
            draftMap.invoke(chatList, index, values, selectedChats)
        }
    }

}
