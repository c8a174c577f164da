/*
 * Holds three shared gallery states and acts according to mode: mode 0 resets the states, and any
 * other mode returns the gallery items narrowed first by bucket, then by media type.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import app.chat.ui2.FilterMode
import app.chat.ui2.GalleryMediaItem

internal class MessageFilterLambda(
    private val selectedId: MutableState<Any?>,
    private val messages: MutableState<Any?>,
    private val filterMode: MutableState<Any?>,
    private val mode: Int
) : () -> Any? {
    override fun invoke(): Any? {
        when (mode) {
            // This branch writes false into the selection and item states and true into the filter
            // state, then returns Unit rather than a list.
            0 -> {
                selectedId.value = false
                messages.value = false
                filterMode.value = true
                return Unit
            }
            else -> {
                // Narrow to the selected bucket first, then by the filter mode
                val selected = selectedId.value as Long?
                val filtered = if (selected != null) {
                    (messages.value as List<*>)
                        .filter { (it as GalleryMediaItem).bucketId == selected }
                } else {
                    messages.value as List<*>
                }
                // Ordinal 0 keeps every item, 1 keeps only non-videos and 2 keeps only videos, so
                // five items with two videos give 5, 3 or 2.
                return when ((filterMode.value as FilterMode).ordinal) {
                    0 -> filtered
                    1 -> filtered.filter { !(it as GalleryMediaItem).isVideo }
                    2 -> filtered.filter { (it as GalleryMediaItem).isVideo }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }
}
