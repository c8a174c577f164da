/*
 * Packs four unrelated chat screen actions into one no-argument callable. Each of the four
 * constructors fixes mode and stores its six arguments into param0..param5 in its own order, and
 * invoke reads them back by casting according to mode. Mode 0 copies a message and shows a
 * snackbar, mode 1 guards a list limit, mode 2 resets search and mode 3 refreshes a saveable
 * holder's registration. Because the slots are untyped, a constructor's storage order and invoke's
 * casts have to be changed together.
 */
package app.chat.ui

import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.Saver

/**
 * Shared action lambda; [mode] selects which of the four actions runs and how
 * param0..param5 are read.
 */
class ChatActionLambda : Function0<Unit> {
    /**
     * Set only by the constructors, to 0..3; invoke's else branch handles 3. The constructors
     * accept null for every argument, but invoke casts most slots it reads to non-null types, so a
     * null there throws when the action runs.
     */
    val mode: Int
    val param0: Any?
    val param1: Any?
    val param2: Any?
    val param3: Any?
    val param4: Any?
    val param5: Any?

    override fun invoke() {
        when (mode) {
            0 -> {
                // Copies the message text, sets the flag and launches MessageSendAction
                val content = (param1 as Message).content ?: ""
                (param0 as ClipboardManager).setText(AnnotatedString(content))
                // A message with null content copies an empty string. setFlag runs before the
                // coroutine is launched, so the flag is already true when invoke returns, while
                // the snackbar call happens later on the scope.
                setFlag(param2 as MutableState<Boolean>, true)
                // The host and text are read out of the slots here, outside the launched block.
                val snackbarHostState = param4 as SnackbarHostState
                val text = param5 as String
                (param3 as CoroutineScope).launch {
                    MessageSendAction(snackbarHostState, text)
                }
            }
            1 -> {
                // At ten or more entries LimitReachedAction is launched, otherwise three flags are raised
                if ((param2 as MutableState<List<*>>).value.size >= 10) {
                    val snackbarHostState = param4 as SnackbarHostState
                    (param3 as CoroutineScope).launch {
                        LimitReachedAction(snackbarHostState)
                    }
                } else {
                    (param0 as MutableState<Boolean>).value = true
                    (param1 as MutableState<Boolean>).value = true
                    (param5 as MutableState<Boolean>).value = true
                }
            }
            // Local search state is reset first: flag off, query set to an empty string rather
            // than null, index passed to setIndex as 0, selection set to -1. The view model's
            // search and the focus are cleared last.
            2 -> {
                (param2 as MutableState<Boolean>).value = false
                (param3 as MutableState<String?>).value = ""
                setIndex(0, param4 as MutableIntState)
                (param5 as MutableIntState).intValue = -1
                (param0 as ChatViewModel).clearSearch()
                (param1 as FocusManager).clearFocus()
            }
            else -> {
                // Updates the target; if its owner or key changed, the current entry is dropped and recreated
                val target = param0 as androidx.compose.runtime.saveable.SaveableHolder
                // A null owner is a valid value, compared and stored like any other.
                val owner = param3 as SaveableStateRegistry?
                var changed = false
                // Registries are compared by identity and keys by equality, so an equal key string
                // does not count as a change, while a different registry instance always does.
                if (target.registry !== owner) {
                    target.registry = owner
                    changed = true
                }
                val key = param5 as String
                if (target.key != key) {
                    target.key = key
                    changed = true
                }
                // Saver, value and inputs are overwritten on every call but never set changed, so
                // on their own they do not re-register the entry.
                target.saver = param1 as Saver
                target.value = param2
                target.inputs = param4 as Array<Any?>
                val entry = target.entry
                // With no current entry nothing is registered here, even if owner or key changed.
                if (entry != null && changed) {
                    (entry as SaveableStateRegistry.Entry).unregister()
                    // The entry is cleared before target.register() runs, so that call sees no current
                    // entry.
                    target.entry = null
                    target.register()
                }
            }
        }
    }

    /**
     * Mode 1: scope goes to param3 and the list to param2, matching the casts in invoke rather
     * than the parameter order.
     */
    constructor(
        scope: CoroutineScope?,
        uris: MutableState<List<Uri>>?,
        snackbarHostState: SnackbarHostState?,
        firstFlag: MutableState<Boolean>?,
        secondFlag: MutableState<Boolean>?,
        thirdFlag: MutableState<Boolean>?,
    ) {
        this.mode = 1
        this.param3 = scope
        this.param2 = uris
        this.param4 = snackbarHostState
        this.param0 = firstFlag
        this.param1 = secondFlag
        this.param5 = thirdFlag
    }

    /**
     * Mode 2 stores its arguments in parameter order, param0 to param5.
     */
    constructor(
        viewModel: ChatViewModel?,
        focusManager: FocusManager?,
        searchFlag: MutableState<Boolean>?,
        query: MutableState<String?>?,
        indexState: MutableIntState?,
        selectionState: MutableIntState?,
    ) {
        this.mode = 2
        this.param0 = viewModel
        this.param1 = focusManager
        this.param2 = searchFlag
        this.param3 = query
        this.param4 = indexState
        this.param5 = selectionState
    }

    /**
     * Mode 0: flagState lands in param2 and scope in param3, swapped against the parameter order.
     */
    constructor(
        clipboard: ClipboardManager?,
        message: Message?,
        scope: CoroutineScope?,
        flagState: MutableState<Boolean>?,
        snackbarHostState: SnackbarHostState?,
        text: String?,
    ) {
        this.mode = 0
        this.param0 = clipboard
        this.param1 = message
        this.param3 = scope
        this.param2 = flagState
        this.param4 = snackbarHostState
        this.param5 = text
    }

    /**
     * Mode 3: owner goes to param3, key to param5, value to param2 and values to param4, as
     * invoke's else branch reads them.
     */
    constructor(
        target: androidx.compose.runtime.saveable.SaveableHolder?,
        handler: Saver?,
        owner: SaveableStateRegistry?,
        key: String?,
        value: Any?,
        values: Array<Any?>?,
    ) {
        this.mode = 3
        this.param0 = target
        this.param1 = handler
        this.param3 = owner
        this.param5 = key
        this.param2 = value
        this.param4 = values
    }
}
