/*
 * Packs chat, comment, post, clipboard, zoom, section and popup actions into one no-argument
 * function object. Each constructor places its arguments into p0..p4 in its own order and either
 * fixes the id or takes it from the caller. invoke then casts the slots back according to that id.
 * A new constructor or branch must therefore keep its slot order matching what its branch casts,
 * or invoke fails with a ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chat.ui

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.ViewModel
import app.callbacks.SnackbarActions
import app.chat.components.ImageViewerKt
import app.chat.components.ScrollToItemTask
import app.chat.components.ViewerZoomState
import app.chat.components.ZoomMath
import app.files.FileUtils
import app.sections.Section
import com.dranevio.messenger.network.CommentsViewModel
import com.dranevio.messenger.network.Message
import com.dranevio.messenger.network.PostComment
import com.dranevio.messenger.network.PostsViewModel
import com.dranevio.messenger.network.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupProperties

// Screen actions; [id] selects which one runs and how p0..p4 are interpreted.
class `ChatScreenActions` private constructor(
    private val id: Int,
    private val p0: Any?,
    private val p1: Any?,
    private val p2: Any?,
    private val p3: Any?,
    private val p4: Any?
) : Function0<Unit> {

    /**
     * Fixes id 7 and keeps the argument order: layoutSize in p0, zoomState in p1, containerSize in
     * p2, contentSize in p3 and measured in p4.
     */
    constructor(
        layoutSize: MutableState<*>,
        zoomState: MutableState<*>,
        containerSize: MutableState<*>,
        contentSize: MutableState<*>,
        measured: MutableState<*>
    ) : this(7, layoutSize, zoomState, containerSize, contentSize, measured)

    /**
     * Fixes id 1 and swaps the first two arguments, so selectedIds lands in p0 and messages in p1.
     */
    constructor(
        messages: State<*>,
        selectedIds: MutableState<*>,
        selectedMessages: MutableState<*>,
        currentMessage: MutableState<*>,
        shown: MutableState<*>
    ) : this(1, selectedIds, messages, selectedMessages, currentMessage, shown)

    /**
     * Fixes id 2 with selectedIds in p0, context in p1, messages in p2, scope in p3 and
     * snackbarHostState in p4.
     */
    constructor(
        scope: CoroutineScope,
        messages: State<*>,
        selectedIds: MutableState<*>,
        snackbarHostState: SnackbarHostState,
        context: Context
    ) : this(2, selectedIds, context, messages, scope, snackbarHostState)

    /**
     * The caller picks the id. The slots come out as editingTarget in p0, context in p1, viewModel
     * in p2, text in p3 and attachment in p4, which is the layout that branches 4 and 5 read.
     */
    constructor(
        viewModel: ViewModel,
        editingTarget: MutableState<*>,
        text: MutableState<*>,
        attachment: MutableState<*>,
        context: Context,
        id: Int
    ) : this(id, editingTarget, context, viewModel, text, attachment)

    /**
     * Kotlin picks this overload over the next one when the third argument is statically a
     * MutableState. That state goes to p0, and the other four arguments keep their order in
     * p1..p4.
     */
    constructor(
        first: Any?,
        second: Any?,
        state: MutableState<*>,
        third: Any?,
        fourth: Any?,
        id: Int
    ) : this(id, state, first, second, third, fourth)

    /**
     * The fifth argument goes to p0 and the first four fill p1..p4. For example, the popup branch
     * expects a LayoutDirection as the fifth argument.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        fifth: Any?,
        id: Int
    ) : this(id, fifth, first, second, third, fourth)

    /**
     * Fixes id 6 with copied in p0, context in p1, clipboardManager in p2, user in p3 and message
     * in p4.
     */
    constructor(
        clipboardManager: ClipboardManager,
        user: User,
        context: Context,
        message: String,
        copied: MutableState<*>
    ) : this(6, copied, context, clipboardManager, user, message)

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke() {
        // Any id other than 0 through 8 falls to the final branch. That branch updates the
        // PopupLayout in p1 with p2 as an optional callback, p3 as properties, p4 as a String and
        // p0 as the layout direction.
        when (id) {
            0 -> {
                // The result callback carries the scope and snackbar host so the download outcome
                // can be reported. The p0 flag is set to true right after downloadMedia returns.
                val onResult = SnackbarActions(p3 as CoroutineScope, 23, p4 as SnackbarHostState)
                ChatComposables.downloadMedia(p1 as Context, p2 as Message, onResult)
                ChatComposables.setBooleanValue(p0 as MutableState<Boolean>, true)
            }
            1 -> {
                // Messages are collected in list order, not selection order. For example, messages
                // [a, b, c] with selection {c, a} yield [a, c], and a becomes the current message.
                val selectedIds = p0 as MutableState<Set<Any?>>
                val selected = ArrayList<Message>()
                for (message in (p1 as State<List<Message>>).value) {
                    if (selectedIds.value.contains(message.id)) {
                        selected.add(message)
                    }
                }

                // If no listed message matches a selected id, no state is changed and the
                // selection is kept.
                if (!selected.isEmpty()) {
                    (p2 as MutableState<List<Message>>).value = selected
                    (p3 as MutableState<Message?>).value = selected.first()
                    (p4 as MutableState<Boolean>).value = true
                    // The selection is cleared only after the three states above have been
                    // written.
                    selectedIds.value = emptySet()
                }
            }
            2 -> {
                val selectedIds = p0 as MutableState<Set<Any?>>
                val toSend = ArrayList<Message>()
                for (msg in (p2 as State<List<Message>>).value) {
                    // A selected message counts only if it has a media_url or a non-empty
                    // media_urls list, so a selection of text-only messages downloads nothing.
                    if (selectedIds.value.contains(msg.id) && (msg.media_url != null || !msg.media_urls.isNullOrEmpty())) {
                        toSend.add(msg)
                    }
                }

                val scope = p3 as CoroutineScope
                val snackbarHostState = p4 as SnackbarHostState
                val context = p1 as Context
                // An empty result shows one snackbar with the first string resource. Otherwise,
                // every message goes to downloadMedia with the shared downloadCallback, followed
                // by one snackbar with the other string.
                if (toSend.isEmpty()) {
                    scope.launch {
                        snackbarHostState.showSnackbar(context.getString(2131886966))
                    }
                } else {
                    for (message in toSend) {
                        ChatComposables.downloadMedia(context, message, ChatLambdas.downloadCallback)
                    }

                    scope.launch {
                        snackbarHostState.showSnackbar(context.getString(2131886972))
                    }
                }

                // The selection is cleared in both cases, including when nothing was downloaded.
                selectedIds.value = emptySet()
            }
            3 -> {
                // Enters edit mode for this comment: it becomes the editing target, the input text
                // is filled with its content, and any attachment is dropped.
                val comment = p1 as PostComment
                (p0 as MutableState<PostComment?>).value = comment
                (p3 as MutableState<String>).value = comment.content
                (p4 as MutableState<Uri?>).value = null
                // Any exception from requestFocus is swallowed, so the edit state set above stays
                // in place.
                try {
                    (p2 as FocusRequester).requestFocus()
                } catch (e: Exception) {
                    // a failed focus request is ignored
                }
            }
            4 -> {
                val editingComment = p0 as MutableState<PostComment?>
                val comment = editingComment.value
                val text = p3 as MutableState<String>
                val model = p2 as CommentsViewModel
                // A non-null editing comment means an edit, so the text is saved onto that comment
                // and the attachment is not read. Otherwise a new comment is sent.
                if (comment != null) {
                    model.editComment(comment, text.value, InputResetCallback(text, editingComment, 3))
                } else {
                    val attachment = p4 as MutableState<Uri?>
                    val uri = attachment.value
                    // The attachment Uri is copied to a file under the "comment" name before
                    // sending. No Uri means a send with a null file.
                    val file = if (uri != null) FileUtils.copyUriToFile(p1 as Context, uri, "comment") else null
                    // The reset callback gets the text and attachment states, while the edit path
                    // above gets the text and editingComment states.
                    model.send(text.value, file, InputResetCallback(text, attachment, 4))
                }
            }
            5 -> {
                val editingPostId = p0 as MutableState<Int?>
                val postId = editingPostId.value
                val model = p2 as PostsViewModel
                val text = p3 as MutableState<String>
                // Mirrors branch 4 for posts, except that an edit clears editingPostId and the
                // text right after editPost returns, without a callback.
                if (postId != null) {
                    model.editPost(postId, text.value)
                    editingPostId.value = null
                    text.value = ""
                } else {
                    val attachment = p4 as MutableState<Uri?>
                    val uri = attachment.value
                    val file = if (uri != null) FileUtils.copyUriToFile(p1 as Context, uri, "post") else null
                    // A new post copies its attachment under the "post" name and resets input
                    // through InputResetCallback with code 11.
                    model.createPost(text.value, file, InputResetCallback(text, attachment, 11))
                }
            }
            6 -> {
                // Copies "@" plus the username, so username "user42" becomes "@user42". It then
                // shows p4 as a short toast and sets p0 to true.
                val mention = AnnotatedString("@" + (p3 as User).username)
                (p2 as ClipboardManager).setText(mention)
                Toast.makeText(p1 as Context, p4 as String, Toast.LENGTH_SHORT).show()
                (p0 as MutableState<Boolean>).value = true
            }
            7 -> {
                // Resets the zoom once, after the viewer has been measured.
                if (ImageViewerKt.layoutSize(p0 as MutableState<IntSize>) != IntSize.Zero) {
                    val zoomState = p1 as MutableState<ViewerZoomState>
                    // Once isInitialized is true this block is skipped. The copy keeps every
                    // ViewerZoomState field not listed here.
                    if (!zoomState.value.isInitialized) {
                        val current = zoomState.value
                        val containerSize = p2 as MutableState<Size>
                        // Width and height come from the same container state, with the width read
                        // through ImageViewerKt.containerSize.
                        val containerWidth = ImageViewerKt.containerSize(containerSize).width
                        val containerHeight = containerSize.value.height
                        val contentSize = p3 as MutableState<Size>
                        // Scale returns to 1 and offset to zero. fitScale is recomputed from the
                        // container width and height together with the content width and height.
                        zoomState.value = current.copy(
                            scale = 1.0f,
                            offset = Offset.Zero,
                            fitScale = ZoomMath.calculateFitScale(
                                containerWidth,
                                containerHeight,
                                ImageViewerKt.contentSize(contentSize).width,
                                contentSize.value.height
                            ),
                            isInitialized = true
                        )
                    }
                }
                (p4 as MutableState<Boolean>).value = true
            }
            8 -> {
                // The chosen section is stored first. The grid in p4 then scrolls to that
                // section's index through a ScrollToItemTask launched in scope p3, and a section
                // missing from the map only changes the selection.
                val section = p1 as Section
                (p0 as MutableState<Section>).value = section
                val index = (p2 as Map<Section, Int>)[section]
                if (index != null) {
                    val scrollTask = ScrollToItemTask(p4 as LazyGridState, index)
                    (p3 as CoroutineScope).launch(block = scrollTask)
                }
            }
            else -> (p1 as androidx.compose.ui.window.PopupLayout).updateParameters(
                p2 as Function0<Unit>?,
                p3 as PopupProperties,
                p4 as String,
                p0 as LayoutDirection
            )
        }
    }
}
