/*
 * Acts as one callback that behaves in one of two ways, fixed by the secondary constructor used.
 * One way stores a voice-recording UI state and reports a local activity to the view model. The
 * other deletes every selected message and clears the selection.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.ChatViewModel
import app.ui.VoiceRecordingUiState

class ChatActionHandler private constructor(
    private val handlerKind: Int,
    private val selectedIds: MutableState<Any>,
    private val chatViewModel: ChatViewModel,
    private val recordingState: MutableState<Any>,
) : Function1<Any?, Unit> {

    // Deletes the selected messages and clears the selection.
    constructor(
        selectedIds: MutableState<Any>,
        chatViewModel: ChatViewModel,
        recordingState: MutableState<Any>,
    ) : this(1, selectedIds, chatViewModel, recordingState)

    // Stores the recording state and reports the matching local activity.
    constructor(
        chatViewModel: ChatViewModel,
        selectedIds: MutableState<Any>,
        recordingState: MutableState<Any>,
    ) : this(0, selectedIds, chatViewModel, recordingState)

    override fun invoke(value: Any?) {
        when (handlerKind) {
            0 -> {
                // With handlerKind 0, the field named selectedIds receives the
                // VoiceRecordingUiState and recordingState must hold a Boolean, or the casts throw
                // ClassCastException.
                val state = value as VoiceRecordingUiState
                selectedIds.value = state
                // Example: visible with the flag true reports "recording_video", visible with it
                // false reports "recording_voice", and not visible reports null whatever the flag.
                val s = if (state.visible) {
                    if (recordingState.value as Boolean) "recording_video" else "recording_voice"
                } else {
                    null
                }
                chatViewModel.setLocalActivity(s)
            }
            else -> {
                val booleanValue = value as Boolean
                // Here selectedIds must hold a Set of numbers, and each id is deleted with the
                // caller's Boolean. An empty set deletes nothing, but both states are still reset.
                for (number in selectedIds.value as Set<Number>) {
                    chatViewModel.deleteMessage(number.toInt(), booleanValue)
                }
                selectedIds.value = emptySet<Int>()
                recordingState.value = emptySet<Int>()
            }
        }
    }
}
