/*
 * Packs many small UI callbacks into one zero-argument function object. A private constructor
 * stores a case index and up to three captured values. invoke switches on the index, casts those
 * values back to their real types and runs one action. Three public constructors differ only in
 * parameter order and fill the same three slots, so what first, second and third mean depends on
 * the case. Most cases update Compose state, launch a coroutine on a given scope or call a view
 * model. A few return a Boolean, a list item provider or a certificate list instead of Unit, and a
 * value of the wrong runtime type makes the cast throw ClassCastException.
 */
package app.ui

import app.chat.ui.ChatScreenKt
import app.chat.ui.CommentsMessageContent
import app.chat.ui.StateLoadCoroutine
import app.chat.ui.UpdateCheckCoroutine
import app.chat.ui2.ChatMessageUiModel
import app.chat.ui2.ContactInfoContent
import app.chat.ui2.FilterMode
import app.chat.ui2.MediaUrlUtils
import app.chat.ui2.MediaViewerVisibility
import app.chat.ui2.ScrollOffsetAnimator
import app.media.EmojiMatcher
import app.media.EmojiOccurrence
import app.media.LayerList
import app.media.MediaPlaybackController
import android.app.PictureInPictureParams
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.util.Rational
import android.view.View
import android.widget.Toast
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.network.AuthViewModel
import com.dranevio.messenger.network.Chat
import com.dranevio.messenger.network.ChatInfo
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Message
import com.dranevio.messenger.network.Post
import com.dranevio.messenger.network.User
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import java.util.NoSuchElementException
import kotlin.jvm.internal.Lambda
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * caseIndex picks the branch in invoke. Any index not in 0..28 falls through to the final
 * certificate branch rather than failing.
 */
class ChatLambdaTask private constructor(
    private val caseIndex: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) : Lambda<Any?>(0), () -> Any? {
    /**
     * Puts the state holder in the first parameter position, matching the slot order of the
     * primary constructor.
     */
    constructor(
        first: MutableState<*>,
        second: Any?,
        third: Any?,
        caseIndex: Int,
    ) : this(caseIndex, first, second, third)

    /**
     * Takes the MutableState as the second argument but still stores it in the first slot, so
     * callers can pass it second.
     */
    constructor(
        second: Any?,
        first: MutableState<*>,
        third: Any?,
        caseIndex: Int,
    ) : this(caseIndex, first, second, third)

    /**
     * Rotates the arguments: the caller's third value goes into the first slot and the first two
     * move to second and third.
     */
    constructor(
        second: Any?,
        third: Any?,
        first: Any?,
        caseIndex: Int,
    ) : this(caseIndex, first, second, third)

    /**
     * Returns Unit in most cases. Cases 3 and 23 return a Boolean, 24 returns a Boolean or false
     * on failure, 28 returns a list item provider, and the default returns a list of
     * X509Certificate.
     */
    override fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                val rect = third as Rect
                val view = second as View
                view.getWindowVisibleDisplayFrame(rect)
                // This is the gap between the root view's bottom and the visible frame's bottom.
                // For example, with a 2400 px root and a frame ending at 1500 px, 900 px is
                // reported as the keyboard height.
                val overlap = view.rootView.height - rect.bottom
                // Clamps a negative gap to 0, so a frame reaching past the root view never yields
                // a negative height.
                val keyboardHeight = if (overlap < 0) 0 else overlap
                val heightState = first as MutableState<Any?>
                // The stored value is read as a Number and compared as an Int, so the state must
                // hold a numeric value.
                if (keyboardHeight != (heightState.value as Number).toInt()) {
                    heightState.value = keyboardHeight
                }
                return Unit
            }

            1 -> {
                val viewerState = first as MutableState<Any?>
                val visibility = viewerState.value as MediaViewerVisibility
                val currentMessageId = visibility.messageId
                val messageId = second as Int?
                val sameMessage = currentMessageId == messageId
                val viewedIndex = third as Int?
                if (!sameMessage || visibility.viewedIndex != viewedIndex) {
                    viewerState.value = MediaViewerVisibility(2, messageId, viewedIndex)
                }
                return Unit
            }

            2 -> {
                val replyState = first as MutableState<Any?>
                // The composer text is cleared only when a reply target was set, but both the
                // reply and edit states are reset every time.
                if (replyState.value as Message? != null) {
                    val onTextChanged = second as (String) -> Unit
                    onTextChanged.invoke("")
                }
                replyState.value = null
                val editState = third as MutableState<Any?>
                editState.value = null
                return Unit
            }

            3 -> {
                val text = (first as MutableState<Any?>).value as String
                // Deletes the last visible character. If an emoji ends at the last index, the
                // whole emoji is cut, so "hi" plus a two-char emoji at 2..3 becomes "hi".
                // Otherwise one code point goes, so "abc" becomes "ab".
                if (text.length > 0) {
                    // The emoji that ends furthest to the right, if any.
                    val lastEmoji: EmojiOccurrence? =
                        EmojiMatcher.findEmojis(text).maxByOrNull { it.range.last }
                    val range = lastEmoji?.range
                    val trimmed = if (range != null && range.last == text.lastIndex) {
                        text.substring(0, range.first)
                    } else {
                        // codePointBefore sees a trailing surrogate pair as one code point, so
                        // charCount returns 2 and both halves are removed.
                        val codePointBefore = text.codePointBefore(text.length)
                        text.substring(0, text.length - Character.charCount(codePointBefore))
                    }
                    (second as (String) -> Unit).invoke(trimmed)
                    val chatViewModel = third as ChatViewModel
                    chatViewModel.onComposerTextChanged(trimmed)
                    return true
                }
                return false
            }

            4 -> {
                val chatViewModel = first as ChatViewModel
                val message = second as Message
                // The layer key embeds the message id; for example, id 42 gives "msg-comments-42".
                val layerKey = "msg-comments-" + message.id
                val content = CommentsMessageContent(chatViewModel, message)
                val composable = androidx.compose.runtime.internal.composableLambdaInstance(-2081072789, true, content)
                val layers = third as LayerList
                layers.addLayer(layerKey, composable)
                return Unit
            }

            5 -> {
                val counter = first as MutableIntState
                val loadBlock = StateLoadCoroutine(third as androidx.compose.foundation.lazy.LazyListState, null)
                val scope = second as kotlinx.coroutines.CoroutineScope
                // launch returns at once, so the counter is reset to 0 before the load block has
                // run.
                scope.launch(block = loadBlock as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
                counter.intValue = 0
                return Unit
            }

            6 -> {
                val chatViewModel = second as ChatViewModel
                val message = third as Message
                chatViewModel.toggleMessageComments(message)
                // The view model is toggled first, then the boolean state is set to true through
                // the shared helper.
                ChatScreenKt.setBooleanState(first as MutableState<Any?>, true)
                return Unit
            }

            7 -> {
                val context = second as Context
                val chatViewModel = third as ChatViewModel
                com.google.crypto.tink.shaded.protobuf.o0_2.E(chatViewModel.chatId, context, null)
                // Runs after the call on the chat id, so each invocation raises the counter by
                // one, for example 3 to 4.
                val counter = first as MutableIntState
                counter.intValue = counter.intValue + 1
                return Unit
            }

            // Clears the text, resets the int state to 0 through the helper, then sets the flag to
            // true.
            8 -> {
                (first as MutableState<Any?>).value = ""
                ChatScreenKt.setIntState(0, second as MutableIntState)
                val flagState = third as MutableState<Any?>
                flagState.value = true
                return Unit
            }

            9 -> {
                val dragOffset = first as MutableFloatState
                // Acts only when the drag reached -56 or further. At -60, haptics fire and the
                // callback runs; at -40, nothing fires. The offset is reset to 0 in both cases.
                if (dragOffset.floatValue <= -56.0f) {
                    val haptics = second as androidx.compose.ui.hapticfeedback.HapticFeedback
                    haptics.performHapticFeedback(androidx.compose.ui.hapticfeedback.HapticFeedbackType(9))
                    (third as () -> Any?).invoke()
                }
                dragOffset.floatValue = 0.0f
                return Unit
            }

            10 -> {
                val haptics = second as androidx.compose.ui.hapticfeedback.HapticFeedback
                haptics.performHapticFeedback(androidx.compose.ui.hapticfeedback.HapticFeedbackType(0))
                val position = first as IntArray
                // Builds an IntOffset from the two array entries, then rebuilds it from its packed
                // Long. The same x and y reach the callback after haptics fire.
                val packed = androidx.compose.ui.unit.IntOffset(position[0], position[1]).packedValue
                val offset = androidx.compose.ui.unit.IntOffset(packed)
                (third as (Any?) -> Any?).invoke(offset)
                return Unit
            }

            11 -> {
                // Login and password are read from their states when invoked, so the latest typed
                // values are sent.
                val login = (first as MutableState<Any?>).value as String
                val password = (third as MutableState<Any?>).value as String
                (second as AuthViewModel).login(login, password)
                return Unit
            }

            12 -> {
                val post = second as Post
                val postId = post.id
                val postIdState = first as MutableState<Any?>
                postIdState.value = postId
                val content = post.content
                // A null post content becomes an empty string, so the edit text state never
                // receives null.
                val editText =
                    if (content != null) content else ""
                val editTextState = third as MutableState<Any?>
                editTextState.value = editText
                return Unit
            }

            13 -> {
                val updateCheck = UpdateCheckCoroutine(
                    third as Context,
                    first as MutableState<Any?>,
                    null
                )
                val scope = second as kotlinx.coroutines.CoroutineScope
                // The update check runs on the given scope and writes its result into the passed
                // state; this lambda does not wait for it.
                scope.launch(block = updateCheck as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
                return Unit
            }

            14 -> {
                val clipboardManager = second as ClipboardManager
                val username = third as String
                // The clip label is "username". The same @-prefixed text is also the format
                // argument of the toast message.
                val clip = ClipData.newPlainText("username", "@$username")
                clipboardManager.setPrimaryClip(clip)
                val formatArgs = arrayOf<Any>("@$username")
                val context = first as Context
                Toast.makeText(
                    context,
                    context.getString(
                        2131886792,
                        *formatArgs
                    ),
                    0
                ).show()
                return Unit
            }

            15 -> {
                // Copies through the Compose clipboard as annotated text, unlike case 14, which
                // uses the platform ClipboardManager.
                val mention =
                    androidx.compose.ui.text.AnnotatedString(
                        "@" + (third as User).username,
                        null,
                        6
                    )
                val clipboard = second as androidx.compose.ui.platform.ClipboardManager
                clipboard.setText(mention)
                val context = first as Context
                Toast.makeText(
                    context, context.getString(2131886735), 0
                ).show()
                return Unit
            }

            16 -> {
                val chatInfoState = first as MutableState<Any?>
                val chatInfo = chatInfoState.value as ChatInfo?
                val username = chatInfo?.username
                // Prefers a share link built from the username. Without one it falls back to the
                // chat name and then to the passed string, so the shared text is null if all three
                // are missing.
                val shareText =
                    if (username != null) {
                        "https://chat.example/$username"
                    } else {
                        (chatInfoState.value as ChatInfo?)?.name ?: (second as String?)
                    }
                val context = third as Context
                val intent = Intent("android.intent.action.SEND")
                intent.setType("text/plain")
                intent.putExtra("android.intent.extra.TEXT", shareText)
                // The chooser has no title and lets the user pick the app that receives the text.
                val chooser = Intent.createChooser(intent, null)
                context.startActivity(chooser)
                return Unit
            }

            17 -> {
                // Both fields are trimmed before submit, so "  Hi " becomes "Hi". Blank fields are
                // still passed on as empty strings.
                val title =
                    ((first as MutableState<Any?>).value as String).trim().toString()
                val message =
                    ((third as MutableState<Any?>).value as String).trim().toString()
                val onSubmit = second as (String, String) -> Unit
                onSubmit.invoke(title, message)
                return Unit
            }

            18 -> {
                val filterState = first as MutableState<Any?>
                val filterMode = second as FilterMode
                // Changing the filter mode always resets the item list to empty at the same time.
                filterState.value = filterMode
                val itemsState = third as MutableState<Any?>
                itemsState.value = emptyList<Any?>()
                return Unit
            }

            19 -> {
                val pair = second as Pair<*, *>
                // Only the pair's first element is used, as a nullable Long id. The item list is
                // then emptied, as in case 18.
                val selectedId = pair.first as Long?
                (first as MutableState<Any?>).value = selectedId
                val itemsState = third as MutableState<Any?>
                itemsState.value = emptyList<Any?>()
                return Unit
            }

            20 -> {
                val chatsState = first as MutableState<Any?>
                val chats = chatsState.value as List<*>
                val selectedChats = ArrayList<Any?>()
                // Keeps chats whose id is in the snapshot list, in the order of the chats state.
                // For example, chats 1,2,3 with selected ids 3,1 give chats 1 and 3; an empty
                // selection passes an empty list.
                for (chat in chats) {
                    val chatId = (chat as Chat).id
                    val selectedIds = third as androidx.compose.runtime.snapshots.SnapshotStateList<Any?>
                    if (selectedIds.contains(chatId)) {
                        selectedChats.add(chat)
                    }
                }
                val onSelected = second as (List<Any?>) -> Unit
                onSelected.invoke(selectedChats)
                return Unit
            }

            // Passes the string to the one-argument callback first, then runs the no-argument
            // callback.
            21 -> {
                (second as (String) -> Unit).invoke(third as String)
                (first as () -> Any?).invoke()
                return Unit
            }

            22 -> {
                val animator = ScrollOffsetAnimator(
                    first as MutableState<Any?>,
                    null
                )
                val scope = third as kotlinx.coroutines.CoroutineScope
                val job = scope.launch(
                    null,
                    null,
                    animator as suspend kotlinx.coroutines.CoroutineScope.() -> Unit
                )
                (second as Array<kotlinx.coroutines.Job?>)[0] = job
                return Unit
            }

            23 -> {
                val uiModel = first as ChatMessageUiModel
                val rawUrl = third as String
                MediaPlaybackController.playerState
                val resolvedUrl = MediaUrlUtils.toAbsoluteMediaUrl(rawUrl)
                // The player key is the hash of the model's stable key, so the same model always
                // maps to the same key, though two different keys can hash alike.
                val playerKey = uiModel.stableKey.hashCode()
                val context = second as Context
                MediaPlaybackController.togglePlayback(
                    playerKey,
                    context,
                    resolvedUrl
                )
                // Always returns true once playback has been toggled.
                return true
            }

            24 -> {
                val activity = second as MainActivity
                // Returns false and changes nothing when the activity is finishing or already in
                // picture-in-picture.
                if (activity.isFinishing || activity.isInPictureInPictureMode) return false
                val width = (third as MutableIntState).intValue
                val height = (first as MutableIntState).intValue
                val aspect =
                    width.toFloat() / if (height >= 1) height else 1
                // The ratio is clamped to 0.4185..2.39 and sent as a fraction over 1000. For
                // example, 1920x1080 gives 1.7777, which becomes 1778/1000.
                val clampedAspect = aspect.coerceIn(0.4185f, 2.39f)
                val params: PictureInPictureParams = PictureInPictureParams.Builder().setAspectRatio(
                    Rational(
                        (
                            clampedAspect * 1000f
                        ).roundToInt(), 1000
                    )
                ).build()
                // The Boolean from enterPictureInPictureMode is returned. An IllegalStateException
                // from either call yields false.
                return try {
                    activity.setPictureInPictureParams(params)
                    activity.enterPictureInPictureMode(params)
                } catch (e: IllegalStateException) {
                    false
                }
            }

            25 -> {
                val contactState = first as MutableState<Any?>
                contactState.value = second as ContactInfoContent
                val visibleState = third as MutableState<Any?>
                // Stores the chosen contact content and hides the visible flag in one invocation.
                visibleState.value = false
                return Unit
            }

            26 -> {
                val shape = (third as androidx.compose.foundation.BackgroundNode).shape
                val node = first as androidx.compose.ui.node.LayoutNodeDrawScope
                val size = node.canvasDrawScope.size
                val layoutDirection = node.layoutDirection
                // Builds the shape's outline for the current canvas size and layout direction. It
                // hands the outline out through the ref because this lambda returns Unit.
                val outline = shape.createOutline(size, layoutDirection, node)
                (second as Ref.ObjectRef<Any?>).element = outline
                return Unit
            }

            27 -> {
                val viewNode = second as androidx.compose.foundation.gestures.ContentInViewNode
                val requests = viewNode.bringIntoViewRequests
                // Works from the end of the request vector. Each request whose bounds are null or
                // already fully visible is removed and resumed, and the loop stops at the first
                // one still not fully visible.
                while (requests.requests.isNotEmpty()) {
                    val vector = requests.requests
                    if (vector.isEmpty()) {
                        throw NoSuchElementException("MutableVector is empty.")
                    }
                    val bounds =
                        (vector.content[vector.size - 1] as androidx.compose.foundation.gestures.ContentInViewNode.Request).currentBounds.invoke() as androidx.compose.ui.geometry.Rect?
                    if (bounds != null && !viewNode.isMaxVisible(bounds, viewNode.viewportSize)) break
                    (vector.removeAt(vector.size - 1) as androidx.compose.foundation.gestures.ContentInViewNode.Request).continuation.resumeWith(Result.success(Unit))
                }
                // Stops tracking the focused child once its rect is fully visible in the viewport.
                if (viewNode.trackingFocusedChild) {
                    val focusedBounds = viewNode.getFocusedRect()
                    if (focusedBounds != null && viewNode.isMaxVisible(focusedBounds, viewNode.viewportSize)) {
                        viewNode.trackingFocusedChild = false
                    }
                }
                // The remaining scroll distance from the spec becomes the animation state's new
                // value.
                val scrollDelta = viewNode.calculateScrollDelta(first as androidx.compose.foundation.gestures.BringIntoViewSpec)
                val animationState = third as androidx.compose.foundation.gestures.UpdatableAnimationState
                animationState.value = scrollDelta
                return Unit
            }

            28 -> {
                val itemProviderState = second as androidx.compose.runtime.State
                val itemProvider = itemProviderState.value as androidx.compose.foundation.lazy.LazyListIntervalContent
                val listState = third as androidx.compose.foundation.lazy.LazyListState
                val scrollPosition = listState.scrollPosition
                val nearestRange = scrollPosition.nearestRangeState.value as IntRange?
                val keyIndexMap = androidx.compose.foundation.lazy.layout.NearestRangeKeyIndexMap(nearestRange, itemProvider)
                val itemScope = first as androidx.compose.foundation.lazy.LazyItemScopeImpl
                val provider = androidx.compose.foundation.lazy.LazyListItemProviderImpl(
                    listState, itemProvider, itemScope, keyIndexMap
                )
                return provider
            }

            else -> {
                // When the pinner has a chain cleaner, the chain is cleaned for the hostname;
                // otherwise the list is used as given. Each entry is then cast to X509Certificate,
                // so any other certificate type throws.
                val chainCleaner = (second as okhttp3.CertificatePinner).certificateChainCleaner
                var certificates = third as List<Certificate>
                val hostname = first as String
                certificates =
                    if (chainCleaner != null) {
                        chainCleaner.clean(certificates, hostname)
                    } else certificates
                return certificates.map { it as X509Certificate }
            }
        }
    }
}
