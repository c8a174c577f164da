/*
 * Holds the bodies of many small UI callbacks in one class. id picks the body, and first and
 * second are cast to whatever that body needs, so a mismatched pair fails with ClassCastException
 * only when invoked. Most bodies return Unit. id 0 returns an Int; ids 2, 28 and the fallback
 * return true; 3 returns an Offset; 4 returns a File; 13 returns a header label or null. Bodies
 * range from forwarding a captured value to a captured lambda, through toggling snapshot state, to
 * text-field focus and geometry work and opening a share chooser. Any id outside 0 to 28 runs the
 * fallback.
 */
package app.dispatch

import androidx.compose.ui.focus.requestFocus
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.datastore.dataStoreFile
import androidx.compose.foundation.text.input.internal.TextFieldCoreModifierNode
import androidx.compose.foundation.text.input.internal.TextFieldDecoratorModifierNode
import androidx.compose.material3.SnackbarData
import G0.l2_2
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import android.content.Context
import android.content.Intent
import app.chat.ui.selectIndex
import app.chat.ui.shareLink
import app.chat.ui2.CropRequest
import app.chat.ui2.DateHeader
import app.chat.ui2.MediaUrlUtils
import app.media.EmojiItem
import app.ui.ConsentDialogAction
import app.ui.KeyboardFocusHelper
import app.ui.WallpaperOption
import com.dranevio.messenger.network.Chat
import com.dranevio.messenger.network.ChatMember
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.CommentsViewModel
import com.dranevio.messenger.network.Message
import com.dranevio.messenger.network.MessageReaction
import com.dranevio.messenger.network.Post
import com.dranevio.messenger.network.PostComment
import com.dranevio.messenger.network.PostsViewModel
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.platform.WindowInfo

/**
 * Zero-argument callback whose body is selected by [id]; [first] and [second] are the values it captured.
 */
class CallbackInvoker(val first: Any?, val id: Int, val second: Any?) : Function0<Any?> {
    override fun invoke(): Any? {
        when (id) {
            0 -> {
                val node = first as TextFieldCoreModifierNode
                node.T.b()
                val factor = if (node.isAttached && (node.currentValueOf(LocalWindowInfo) as WindowInfo).isWindowFocused) 1 else 2
                val ref = second as Ref.IntRef
                // The product uses the element before it is negated. With element 500 and a
                // focused window, successive calls return 500, -500, 500; unfocused, they return
                // 1000, -1000.
                val result = factor * ref.element
                ref.element *= -1
                return result
            }
            1 -> {
                if (!(first as androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState).f) {
                    (second as TextFieldDecoratorModifierNode).requestFocus()
                }
                return Unit
            }
            2 -> {
                val node = first as TextFieldDecoratorModifierNode
                // Focus is requested only if I0() is false, and true is returned whether or not
                // anything is emitted below.
                if (!node.I0()) {
                    node.requestFocus()
                }
                val state = second as androidx.compose.foundation.text.KeyboardOptions
                // Unit is emitted only when the keyboard type equals neither 7 nor 8 and H0() is
                // non-null; tryEmit does not suspend.
                if (!androidx.compose.ui.text.input.KeyboardType.a(state.c, 7) && !androidx.compose.ui.text.input.KeyboardType.a(state.c, 8)) {
                    val events = node.H0()
                    if (events != null) {
                        events.tryEmit(Unit)
                    }
                }
                return true
            }
            3 -> {
                val size = ((second as MutableState<Any?>).value as androidx.compose.ui.unit.IntSize).a
                val manager = first as androidx.compose.foundation.text.selection.TextFieldSelectionManager
                val position = manager.h()
                // Both coordinates NaN: no position.
                var center = 9205357640488583168L
                // The center keeps its NaN value unless every step succeeds: a non-null position,
                // non-empty text, a non-null handle that maps to branch 1, 2 or 3, and a non-null
                // layout.
                if (position != null) {
                    val text = manager.d?.a?.a
                    if (text != null && text.O.length != 0) {
                        val handle = manager.p.value as androidx.compose.foundation.text.Handle?
                        val branch = if (handle == null) -1 else D0.i0_2.`$SwitchMap$x0$k0_2`[handle.ordinal]
                        if (branch != -1) {
                            // Branches 1 and 2 take the upper 32 bits of k().b as the offset and
                            // branch 3 takes the lower 32 bits; any other branch throws.
                            val offset = when (branch) {
                                1, 2 -> (manager.k().b shr 32).toInt()
                                3 -> (manager.k().b and 0xffffffffL).toInt()
                                else -> throw NoWhenBranchMatchedException()
                            }
                            val layout = manager.d?.d()
                            if (layout != null) {
                                val layoutText = manager.d?.a?.a
                                if (layoutText != null) {
                                    // The offset is mapped through b.h and clamped into 0..length,
                                    // so a mapped offset of 12 in 8-character text becomes 8.
                                    val transformed = manager.b.h(offset).coerceIn(0, layoutText.O.length)
                                    val x = androidx.compose.ui.geometry.Offset.f(layout.d(position.a))
                                    val textLayout = layout.a
                                    val line = textLayout.e(transformed)
                                    val left = textLayout.f(line)
                                    val right = textLayout.g(line)
                                    // x is clamped to that line's horizontal extent whichever of
                                    // left and right is larger.
                                    val clampedX = x.coerceIn(min(left, right), max(left, right))
                                    // A zero size skips the drift check. Otherwise the center is
                                    // set only if x lies within half the width (upper 32 bits of
                                    // size) of the clamped value. With width 100, x 300 and a line
                                    // spanning 0..240, the drift is 60, which exceeds 50, so no
                                    // center is produced.
                                    if (androidx.compose.ui.unit.IntSize.a(size, 0L) || !(abs(x - clampedX) > (size shr 32).toInt() / 2)) {
                                        val paragraph = textLayout.b
                                        val top = paragraph.d(line)
                                        // The y coordinate is the midpoint between d(line) and
                                        // b(line) of the paragraph.
                                        center = androidx.compose.ui.geometry.Offset(clampedX, (paragraph.b(line) - top) / 2 + top)
                                    }
                                }
                            }
                        }
                    }
                }
                return androidx.compose.ui.geometry.Offset(center)
            }
            4 -> {
                val context = first as Context
                val name = (second as androidx.datastore.preferences.PreferenceDataStoreSingletonDelegate).a
                // A name of "settings" yields the file settings.preferences_pb, located by
                // dataStoreFile for this context.
                return context.dataStoreFile(name + ".preferences_pb")
            }
            5 -> {
                val fadeState = second as G0.V_2<Any?>
                val current = fadeState.a
                val item = first as SnackbarData
                // The cleanup runs only once the captured item no longer equals a; while it is
                // still current, nothing changes.
                if (item != current) {
                    fadeState.b.removeAll(l2_2(item, 1))
                    val scope = fadeState.c
                    if (scope != null) {
                        val recomposeScope = scope as androidx.compose.runtime.RecomposeScopeImpl
                        recomposeScope.b?.r(recomposeScope, null)
                    }
                }
                return Unit
            }
            6 -> {
                val set = first as androidx.collection.MutableScatterSet<*>
                val elements = set.b
                val metadata = set.a
                // Each metadata long covers eight slots, one per byte. lastIndex is the size minus
                // 2, so the final long in metadata is never scanned.
                val lastIndex = metadata.size - 2
                if (lastIndex >= 0) {
                    var i = 0
                    while (true) {
                        var slot = metadata[i]
                        // Words for which this mask test yields exactly the constant are skipped
                        // whole; all others are walked byte by byte.
                        if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                            // The count is 8 for every word before lastIndex and 7 on it. For i
                            // equal to lastIndex, (0).inv() is -1 and ushr 31 gives 1; for smaller
                            // i the difference is negative, its inverse is non-negative, and the
                            // shift gives 0.
                            val count = 8 - ((i - lastIndex).inv() ushr 31)
                            for (j in 0 until count) {
                                // Each slot's low byte is tested and then shifted off. Only bytes
                                // below 128 pass the element at index i*8 + j to z.
                                if ((slot and 0xffL) < 128L) {
                                    val element = elements[(i shl 3) + j]
                                    (second as androidx.compose.runtime.CompositionImpl).z(element)
                                }
                                slot = slot shr 8
                            }
                            // A word with count 7 is the one at lastIndex, so the walk ends here.
                            // A skipped final word ends at the check below instead.
                            if (count != 8) {
                                return Unit
                            }
                        }
                        if (i == lastIndex) {
                            return Unit
                        }
                        i++
                    }
                }
                return Unit
            }
            7 -> {
                (first as androidx.compose.ui.hapticfeedback.PlatformHapticFeedback).a(0)
                val callback = second as (() -> Any?)?
                callback?.invoke()
                return Unit
            }
            8 -> {
                (first as (WallpaperOption) -> Any?).invoke(second as WallpaperOption)
                return Unit
            }
            9 -> {
                val counter = first as androidx.compose.runtime.MutableIntState
                // The index only advances while it is not on the last item. With 3 items, a value
                // of 1 from j() becomes 2, and 2 stays 2.
                if (counter.j() < ((second as State<*>).value as List<*>).size - 1) {
                    selectIndex(counter.j() + 1, counter)
                }
                return Unit
            }
            10 -> {
                val helper = first as KeyboardFocusHelper
                val view = helper.view
                // With no view, hiding and clearing are skipped, but second still runs afterwards.
                if (view != null) {
                    val manager = helper.inputMethodManager()
                    if (manager != null) {
                        // The soft keyboard is hidden only when an input method manager is
                        // available; focus is cleared on the view either way.
                        manager.hideSoftInputFromWindow(view.windowToken, 0)
                    }
                    view.clearFocus()
                }
                (second as () -> Any?).invoke()
                return Unit
            }
            11 -> {
                (first as () -> Any?).invoke()
                (second as () -> Any?).invoke()
                return Unit
            }
            12 -> {
                (first as ChatViewModel).unpinMessage()
                (second as MutableState<Any?>).value = false
                return Unit
            }
            13 -> {
                val items = (first as androidx.compose.foundation.lazy.LazyListState).h().j as List<*>
                // Returns null when no item is visible. maxIndex is the largest a among the
                // visible items.
                if (!items.isEmpty()) {
                    val maxIndex = items.maxOf { (it as androidx.compose.foundation.lazy.LazyListMeasuredItem).a }
                    val rows = second as State<*>
                    // Rows are re-read on each pass, and getOrNull yields null past the end, so a
                    // maxIndex beyond the list finds nothing. With maxIndex 5 and 10 rows,
                    // positions 5 to 9 are checked first, then 5 down to 0.
                    for (index in maxIndex until (rows.value as List<*>).size) {
                        val header = (rows.value as List<*>).getOrNull(index) as? DateHeader
                        val label = header?.label
                        if (label != null) {
                            return label
                        }
                    }
                    // Nothing found below the last visible item: search upwards from it.
                    for (index in maxIndex downTo 0) {
                        val header = (rows.value as List<*>).getOrNull(index) as? DateHeader
                        val label = header?.label
                        if (label != null) {
                            return label
                        }
                    }
                    return null
                }
                return null
            }
            14 -> {
                val emoji = (second as MessageReaction).emoji
                (first as (String?) -> Any?).invoke(emoji)
                return Unit
            }
            15 -> {
                (first as CommentsViewModel).onCommentsChanged = second as (Int) -> Unit
                return Unit
            }
            16 -> {
                (first as (PostComment) -> Any?).invoke(second as PostComment)
                return Unit
            }
            17 -> {
                (first as CommentsViewModel).deleteComment((second as PostComment).id)
                return Unit
            }
            18 -> {
                (first as (Chat) -> Any?).invoke(second as Chat)
                return Unit
            }
            19 -> {
                val post = first as Post
                val link = shareLink(post)
                val content = post.content
                // With content "Hi", the shared text is "Hi", a blank line, then the link. Null or
                // blank content shares the link alone.
                val text = if (content != null && !content.isBlank()) post.content + "\n\n" + link else link
                val intent = Intent("android.intent.action.SEND")
                intent.setType("text/plain")
                intent.putExtra("android.intent.extra.TEXT", text)
                val context = second as Context
                // Any exception from startActivity, such as ActivityNotFoundException when nothing
                // can handle the chooser, is caught and dropped.
                runCatching {
                    context.startActivity(Intent.createChooser(intent, context.getString(lib.messenger.compose.R.string.common_share)))
                }
                return Unit
            }
            20 -> {
                (second as MutableState<Any?>).value = true
                (first as PostsViewModel).toggleMyComments()
                return Unit
            }
            21 -> {
                val text = (second as ConsentDialogAction).text
                (first as (String?) -> Any?).invoke(text)
                return Unit
            }
            22 -> {
                (first as MutableState<Any?>).value = false
                val counter = second as androidx.compose.runtime.MutableIntState
                // After the flag is cleared, the counter is incremented by one, so 3 becomes 4.
                counter.k(counter.j() + 1)
                return Unit
            }
            23 -> {
                val state = second as MutableState<Any?>
                val value = state.value as CropRequest?
                val request = first as CropRequest
                // The state is written only when the request differs by equals, so repeating the
                // same request leaves it untouched.
                if (value != request) {
                    state.value = request
                }
                return Unit
            }
            24 -> {
                (second as MutableState<Any?>).value = first as ChatMember
                return Unit
            }
            25 -> {
                val emoji = (second as EmojiItem).emoji
                (first as (String?) -> Any?).invoke(emoji)
                return Unit
            }
            26 -> {
                val chat = second as Chat
                val selected = first as androidx.compose.runtime.snapshots.SnapshotStateList<Any?>
                // Toggles membership of chat.id: an id already present is removed and an absent
                // one is appended.
                if (selected.contains(chat.id)) {
                    selected.remove(chat.id)
                } else {
                    selected.add(chat.id)
                }
                return Unit
            }
            27 -> {
                val clipboard = first as UriHandler
                val message = second as Message
                // Exceptions from resolving media_url or from a are caught and discarded, so a
                // failing URL does nothing.
                runCatching {
                    val url = MediaUrlUtils.resolveUrl(message.media_url)
                    (clipboard as androidx.compose.ui.platform.AndroidUriHandler).a(url)
                }
                return Unit
            }
            28 -> {
                (first as (Any?, Any?, Any?) -> Any?).invoke(second as String, null, null)
                return true
            }
            else -> {
                (first as (Any?, Any?, Any?, Any?) -> Any?).invoke(second as List<*>, 0, null, null)
                return true
            }
        }
    }
}
