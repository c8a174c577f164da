/*
 * Switches the chat input panel between the emoji picker and the soft keyboard when the emoji
 * button is clicked. One call reads the picker flag captured at construction. It then either
 * closes the picker and asks for the keyboard, or sizes the picker, hides the keyboard and sets
 * the mode to EMOJI. The shared MutableState fields carry the result to whatever reads them, and
 * logChatState records the state before the change, in each branch and after it.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import app.ui.KeyboardFocusHelper
import androidx.compose.foundation.lazy.LazyListState

internal class EmojiClickHandler(
    private val showPicker: Boolean,
    private val popupHost: KeyboardFocusHelper,
    private val heightDp: Int,
    private val density: Density,
    private val openOverKeyboard: Boolean,
    private val emojiState: LazyListState,
    private val pickerMode: MutableState<InputPanelMode>,
    private val pickerHidden: MutableState<Boolean>,
    private val emojiSelection: MutableState<InputPanelMode>,
    private val heightState: MutableState<Dp>,
    private val heightOverride: MutableState<Dp>,
) {
    operator fun invoke() {
        logChatState(
            showPicker = showPicker,
            openOverKeyboard = openOverKeyboard,
            heightDp = heightDp,
            emojiState = emojiState,
            pickerMode = pickerMode,
            pickerHidden = pickerHidden,
            emojiSelection = emojiSelection,
            stage = "emoji-click-before",
        )

        if (showPicker) {
            heightOverride.value = heightState.value
            pickerHidden.value = true
            pickerMode.value = InputPanelMode.KEYBOARD
            logChatState(
                showPicker = showPicker,
                openOverKeyboard = openOverKeyboard,
                heightDp = heightDp,
                emojiState = emojiState,
                pickerMode = pickerMode,
                pickerHidden = pickerHidden,
                emojiSelection = emojiSelection,
                stage = "emoji-click-close-picker",
            )
            // A failure to focus or to raise the keyboard is caught and ignored. The state changes
            // above are already applied, and the closing log still runs.
            try {
                popupHost.requestFocusAndShowKeyboard()
            } catch (_: Exception) {
            }
        } else {
            try {
                // heightDp goes through Int.toDp, so it is read as pixels and capped at 280dp. At
                // density 3, a value of 600 gives 200dp, and 900 gives 300dp, which is capped to
                // 280dp. Zero or a negative value falls back to the current heightState.
                val targetHeight = if (heightDp > 0) {
                    Dp(
                        (
                            with(density) { heightDp.toDp() }.value
                        ).coerceAtMost(280f),
                    )
                } else {
                    heightState.value
                }
                heightOverride.value = targetHeight
                // heightState is overwritten only when a positive measurement was supplied.
                // Otherwise it keeps its value and the override simply mirrors it.
                if (heightDp > 0) {
                    heightState.value = targetHeight
                }
                pickerHidden.value = false
                // The keyboard is hidden through the input method manager, using the view's window
                // token. If there is no view or no manager, this step is skipped.
                val focusedView = popupHost.view
                if (focusedView != null) {
                    val imm = popupHost.findInputMethodManager()
                    imm?.hideSoftInputFromWindow(focusedView.windowToken, 0)
                }
                // Both branches set EMOJI; they differ only in the stage label passed to the log.
                if (openOverKeyboard) {
                    pickerMode.value = InputPanelMode.EMOJI
                    logChatState(
                        showPicker = showPicker,
                        openOverKeyboard = openOverKeyboard,
                        heightDp = heightDp,
                        emojiState = emojiState,
                        pickerMode = pickerMode,
                        pickerHidden = pickerHidden,
                        emojiSelection = emojiSelection,
                        stage = "emoji-click-open-over-keyboard",
                    )
                } else {
                    pickerMode.value = InputPanelMode.EMOJI
                    logChatState(
                        showPicker = showPicker,
                        openOverKeyboard = openOverKeyboard,
                        heightDp = heightDp,
                        emojiState = emojiState,
                        pickerMode = pickerMode,
                        pickerHidden = pickerHidden,
                        emojiSelection = emojiSelection,
                        stage = "emoji-click-open-immediate",
                    )
                }
            } catch (_: Exception) {
            }
        }

        logChatState(
            showPicker = showPicker,
            openOverKeyboard = openOverKeyboard,
            heightDp = heightDp,
            emojiState = emojiState,
            pickerMode = pickerMode,
            pickerHidden = pickerHidden,
            emojiSelection = emojiSelection,
            stage = "emoji-click-after",
        )
    }
}
