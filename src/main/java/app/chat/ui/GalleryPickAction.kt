/*
 * One callback whose behaviour depends on action, updating two untyped Compose states. Each mode
 * casts the value and the states to the types it needs, and a mismatch throws.
 */
package app.chat.ui

import com.dranevio.messenger.network.Message
import androidx.compose.ui.unit.IntOffset

internal class GalleryPickAction(
    private val contentState: androidx.compose.runtime.MutableState<Any?>,
    private val flagState: androidx.compose.runtime.MutableState<Any?>,
    private val action: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (action) {
            0 -> {
                // Sets the flag to true only when the content state holds a non-null message.
                value as IntOffset
                (contentState.value as Message?)?.let { flagState.value = true }
            }
            1 -> {
                value as Message
                // Picking a new message selects its id and clears the flag; picking the same one
                // again toggles the flag.
                if ((contentState.value as Int?) != value.id) {
                    contentState.value = value.id
                    flagState.value = false
                } else {
                    flagState.value = !(flagState.value as Boolean)
                }
            }
            2 -> {
                val pageIndex = (value as Number).toInt()
                // Drops the page at pageIndex; once the list is empty, the flag becomes an empty
                // string.
                contentState.value = (contentState.value as List<*>)
                    .filterIndexed { index, _ -> index != pageIndex }
                if ((contentState.value as List<*>).isEmpty()) flagState.value = ""
            }
            3, 4, 11 -> {
                if (value as Boolean) { contentState.value = ""; flagState.value = null }
            }
            6 -> { contentState.value = value as String; flagState.value = null }
            7 -> {
                val next = value as String
                // Example: "@ab-c_1" becomes "abc_1".
                contentState.value = next.trimStart('@').filter { it.isLetterOrDigit() || it == '_' }
                flagState.value = null
            }
            8 -> {
                val next = value as String
                // Longer text is ignored, and both states keep their values.
                if (next.length <= 500) { contentState.value = next; flagState.value = null }
            }
            9 -> { contentState.value = false; flagState.value = value as String? }
            else -> { contentState.value = (value as List<*>).firstOrNull(); flagState.value = false }
        }
    }
}
