/*
 * Packs four different click handlers into one () -> Unit. Each constructor stores a case number
 * and parks its arguments in shared untyped fields; invoke switches on that number and casts the
 * fields back. Case 0 unblocks a user in a coroutine, case 1 sends or edits the composer text and
 * records the emojis it used, case 2 copies picked URIs to temp files and uploads them, and the
 * last case passes three trimmed text fields and a file to a callback. The fields mean different
 * things in each case, so a field may only be read with the casts of the case that filled it.
 */
package app.chat.ui

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.BlockedUser
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Message
import com.dranevio.messenger.network.TokenManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

internal class ChatComposerAction : () -> Unit {
    /**
     * Cases 0 to 2 have their own branches; any other value, including the 3 set by the fourth
     * constructor, runs the else branch.
     */
    private var caseId: Int = 0
    private var target: Any? = null
    private var primaryState: androidx.compose.runtime.MutableState<Any?>? = null
    private var context: Any? = null
    /**
     * Holds a CoroutineScope in case 0, the text setter in case 1, the caption state in case 2 and
     * the result state in case 3.
     */
    private var callback: Any? = null
    private var inputState: Any? = null
    private var extra: Any? = null
    private var extra2: Any? = null

    constructor(user: BlockedUser, scope: CoroutineScope, manager: TokenManager, context: Context, successMessage: String, failureMessage: String, state: androidx.compose.runtime.MutableState<Any?>) {
        this.caseId = 0
        this.target = user
        this.callback = scope
        this.inputState = manager
        this.context = context
        this.extra = successMessage
        this.extra2 = failureMessage
        this.primaryState = state
    }

    /**
     * In case 1, state holds the composer text, recentCounter is bumped when the text contains
     * emojis, extra is the message being edited and extra2 the reply target.
     */
    constructor(model: ChatViewModel, callback: (String) -> Unit, context: Context, state: androidx.compose.runtime.MutableState<Any?>, recentCounter: MutableIntState, extra: androidx.compose.runtime.MutableState<Any?>, extra2: androidx.compose.runtime.MutableState<Any?>) {
        this.caseId = 1
        this.target = model
        this.callback = callback
        this.context = context
        this.primaryState = state
        this.inputState = recentCounter
        this.extra = extra
        this.extra2 = extra2
    }

    /**
     * In case 2, primaryState holds the picked URIs, callback the caption, inputState the reply
     * target, and extra/extra2 the scope and snackbar host passed on to the upload.
     */
    constructor(snackbarHostState: SnackbarHostState, uriState: androidx.compose.runtime.MutableState<Any?>, captionState: androidx.compose.runtime.MutableState<Any?>, replyState: androidx.compose.runtime.MutableState<Any?>, scope: CoroutineScope, context: Context, model: ChatViewModel) {
        this.caseId = 2
        this.target = model
        this.primaryState = uriState
        this.context = context
        this.callback = captionState
        this.inputState = replyState
        this.extra = scope
        this.extra2 = snackbarHostState
    }

    /**
     * In case 3, primaryState and resultState are updated before the callback runs, and the three
     * text states and the file state supply its arguments.
     */
    constructor(callbackTarget: (String, String, String, File?, (String?) -> Unit) -> Unit, primary: androidx.compose.runtime.MutableState<Any?>, resultState: androidx.compose.runtime.MutableState<Any?>, firstField: androidx.compose.runtime.MutableState<Any?>, secondField: androidx.compose.runtime.MutableState<Any?>, thirdField: androidx.compose.runtime.MutableState<Any?>, fileState: androidx.compose.runtime.MutableState<Any?>) {
        this.caseId = 3
        this.target = callbackTarget
        this.primaryState = primary
        this.callback = resultState
        this.inputState = firstField
        this.context = secondField
        this.extra = thirdField
        this.extra2 = fileState
    }

    override fun invoke() {
                    when (caseId) {
            0 -> {
                (callback as CoroutineScope).launch {
                    app.chat.ui.unblockUserCoroutine(inputState as com.dranevio.messenger.network.TokenManager, target as com.dranevio.messenger.network.BlockedUser, context as Context, extra as String, extra2 as String, primaryState!! as androidx.compose.runtime.MutableState<List<BlockedUser>>)
                }
            }
            1 -> {
                // The composer text must be a String; any other value makes the cast throw.
                val value = primaryState!!.value as String
                val list = app.media.EmojiMatcher.findEmojis(value)
                val ctx = context as Context
                if (list.isNotEmpty()) {
                    // For each emoji the stored list is read again, the emoji is moved to the
                    // front and the list is capped at 42. For example, stored "a,b,c" and emoji b
                    // gives "b,a,c". With the emojis x then y in the text, y ends up first.
                    list.forEach { occurrence: app.media.EmojiOccurrence ->
                        val emoji = occurrence.emoji.unicode
                        val prefs = ctx.getSharedPreferences("emoji_prefs", Context.MODE_PRIVATE)
                        // An empty string is mapped to an empty list because splitting it would
                        // yield one blank entry.
                        val recent = prefs.getString("recent_emojis", "") ?: ""
                        val list = if (recent.isEmpty()) mutableListOf() else recent.split(",").toMutableList()
                        list.remove(emoji)
                        list.add(0, emoji)
                        val limited = list.take(42)
                        prefs.edit().putString("recent_emojis", limited.joinToString(",")).apply()
                    }
                    // The counter rises once per send, and only when at least one emoji was found.
                    val counter = inputState as MutableIntState
                    counter.intValue = counter.intValue + 1
                }

                val editingState = extra as androidx.compose.runtime.MutableState<com.dranevio.messenger.network.Message?>
                val editing = editingState.value
                val model = target as ChatViewModel
                // An edit takes priority over a reply. In the edit path only the editing state is
                // cleared, so any reply target stays set.
                if (editing != null) {
                    model.editMessage(editing.id, value)
                    editingState.value = null
                } else {
                    val replyState = extra2 as androidx.compose.runtime.MutableState<com.dranevio.messenger.network.Message?>
                    model.sendMessage(value, replyTo = replyState.value?.id)
                    replyState.value = null
                }
                (callback as (String) -> Unit).invoke("")
                model.onComposerTextChanged("")
                val chatId = model.getChatId()
                // The saved draft is removed only for a positive chat id, under the key
                // draft_<id>.
                if (chatId > 0) {
                    ctx.getSharedPreferences("chat_drafts", Context.MODE_PRIVATE).edit().remove("draft_$chatId").apply()
                }
            }
            2 -> {
                val uris = primaryState!!.value as List<Uri>
                val replyState = inputState as androidx.compose.runtime.MutableState<com.dranevio.messenger.network.Message?>
                // Caption and reply id are read into locals before the states are cleared, so the
                // launched coroutine still uses the values from the moment of the click.
                val caption = (callback as androidx.compose.runtime.MutableState<String>).value.trim()
                val replyTo = replyState.value?.id
                // The selection and reply target are cleared at once; the files are copied off the
                // main thread, and the upload starts once they are.
                primaryState!!.value = emptyList<Uri>()
                replyState.value = null
                (extra as CoroutineScope).launch {
                val files = mutableListOf<File>()
                uris.forEach { uri ->
                    val file = app.media.FileUtils.copyUriToTempFile(context as Context, uri, "att") { app.media.lookupExtensionStrict(it) }
                    // URIs that fail to copy are dropped; if none succeed, nothing is uploaded.
                    if (file != null) files.add(file)
                }
                if (files.isNotEmpty()) {
                    (target as ChatViewModel).uploadImages(
                        files = files,
                        caption = caption,
                        replyTo = replyTo,
                        onClick = app.chat.ui.ActionDispatchLambda(extra as CoroutineScope, extra2 as SnackbarHostState, 2)
                    )
                }
                }
            }
            else -> {
                // The primary state is set to true and the result cleared before the callback
                // runs. The callback gets the trimmed texts, the file and a GalleryPickAction over
                // both states with code 9.
                primaryState!!.value = true
                (callback as androidx.compose.runtime.MutableState<Any?>).value = null
                (target as (String, String, String, File?, (String?) -> Unit) -> Unit).invoke((inputState as androidx.compose.runtime.MutableState<String>).value.trim(), (context as androidx.compose.runtime.MutableState<String>).value.trim(), (extra as androidx.compose.runtime.MutableState<String>).value.trim(), (extra2 as androidx.compose.runtime.MutableState<java.io.File?>).value, app.chat.ui.GalleryPickAction(primaryState!!, callback as androidx.compose.runtime.MutableState<Any?>, 9))
            }
        }
    }
}
