package app.chat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos

import app.navigation.AppLogger

/**
 * Реакция экрана чата на показ/скрытие клавиатуры: синхронизирует цель ввода
 * с клавиатурой и, если клавиатура открылась при включённой прокрутке,
 * прокручивает список к первому элементу. Вход и выход логируются.
 */
suspend fun ImeEffectCoroutine(
    flags: Boolean,
    listState: LazyListState,
    hasKeyboard: Boolean,
    mode: Int,
    imeTarget: MutableState<ImeTarget>,
    imeLifecycle: MutableState<Boolean>,
    emojiPickerSearchQuery: MutableState<Boolean>,
    scrollOnOpen: MutableState<Boolean>,
    items: State<List<ChatListState>>,
    restoreMode: MutableState<Boolean>
) {
    // Enter and exit are logged on every path, so each call produces exactly one exit record.
    logChatState(hasKeyboard, flags, mode, listState, imeTarget, imeLifecycle, emojiPickerSearchQuery, "ime-effect-enter")

    // When flags is false, only the KEYBOARD target is reset to NONE, so an open EMOJI target
    // stays as it is.
    if (!flags) {
        if (imeTarget.value == ImeTarget.KEYBOARD) {
            AppLogger.debug("HarborTalk", "ime-effect keyboard hidden -> NONE")
            imeTarget.value = ImeTarget.NONE
        }
        logChatState(hasKeyboard, flags, mode, listState, imeTarget, imeLifecycle, emojiPickerSearchQuery, "ime-effect-exit")
        return
    }

    // EMOJI is never replaced by KEYBOARD, so the emoji panel survives the keyboard opening.
    if (imeTarget.value != ImeTarget.EMOJI) {
        AppLogger.debug("HarborTalk", "ime-effect -> KEYBOARD")
        imeTarget.value = ImeTarget.KEYBOARD
    }

    // The scroll happens only when it is enabled, the list is not empty and restoreMode is off.
    if (!scrollOnOpen.value || items.value.isEmpty() || restoreMode.value) {
        logChatState(hasKeyboard, flags, mode, listState, imeTarget, imeLifecycle, emojiPickerSearchQuery, "ime-effect-exit")
        return
    }

    // Ждём два кадра, чтобы список успел перестроиться под клавиатуру.
    withFrameNanos { }
    // The second frame gives the list time to resize after the keyboard opens.
    withFrameNanos { }
    listState.scrollToItem(0)

    logChatState(hasKeyboard, flags, mode, listState, imeTarget, imeLifecycle, emojiPickerSearchQuery, "ime-effect-exit")
}
