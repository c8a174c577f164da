/*
 * Bundles nine unrelated one-argument callbacks into one class that picks its behaviour from kind,
 * with every kind above 7 drawing the cursor, and reads its captured values by position from first
 * to fifth. A caller fills the slots that the chosen kind expects, then invokes it with that
 * kind's argument: a field session, a semantics receiver, a crop request, a back-stack entry or a
 * draw scope. Kinds 2, 3, 5 and 7 ignore the argument, register something and return an object
 * built from what they registered or from its holder. A slot of the wrong type fails at its cast.
 */
package app.dispatch

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import app.activity.ResultRegistry
import app.chat.ui.ArgDispatchLambda
import app.chat.ui.AvatarUploadCallback
import app.chat.ui.ChatLeaveCallback
import app.chat.ui.LifecycleCallbackObserver
import app.compat.BundleReader
import app.contract.ResultContract
import app.chat.ui2.CropRequest
import app.exo.PlayerInstance
import app.exo.ResultForwarder
import app.field.CursorDefaults
import app.field.FieldController
import app.field.FieldState
import app.focus.FocusTarget
import app.geometry.Bounds
import app.geometry.SizeMath
import app.gestures.InvokeAdapter
import app.graphics.ColorSource
import app.launcher.LauncherHolder
import app.math.Packing
import app.media2.FileUtils
import app.navigation.BackStackEntry
import app.navigation.EntryNavigator
import app.node.NodeDrawScope
import app.node.NodeLocals
import app.platform.PlatformInput
import app.platform.PlatformLocals
import app.playback.PlayerCleanup
import app.popup.PopupOptions
import app.popup.PopupWindowView
import app.result.KeyedLauncher
import app.result.ResultData
import app.result.ResultEntry
import app.runtime.MutableValue
import app.runtime.ObservedValue
import app.runtime.ValueState
import app.semantics.ActionKeys
import app.semantics.LabeledAction
import app.semantics.RoleValue
import app.semantics.SemanticsProperties
import app.semantics.SemanticsReceiver
import app.text.OffsetMap
import app.text.TextOptions
import app.text.TextValue
import app.ui.IntArraySizeAction
import app.ui.PlayerStateListener
import app.unit.Direction
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.SettingsViewModel
import java.io.File
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * One-argument callback shared by several kinds, each reading its captured
 * values from [first] to [fifth]:
 * kind=0: fills a [FieldSession] from the captured text value, options and node.
 * kind=1: semantics block setting description, role and actions.
 * kind=2: registers a player listener and returns its cleanup.
 * kind=3: adds a lifecycle observer for the chat and returns its cleanup.
 * kind=4: crops the picked avatar and uploads it.
 * kind=5: attaches a popup window and returns its cleanup.
 * kind=6: hands the back-stack entries up to the given one to the navigator.
 * kind=7: registers an activity result callback and returns its cleanup.
 * kind=8: draws the text cursor.
 */
class AvatarCropAction(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
    @JvmField val kind: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /** Cursor drawing callback (kind 8). */
    constructor(
        cursor: CursorState,
        mapping: OffsetMap,
        textValue: TextValue,
        fieldState: FieldState,
        brush: ColorSource,
    ) : this(textValue, cursor, mapping, fieldState, brush, 8)

    /**
     * Every slot is cast to the type its kind expects. The type arguments of the generic function
     * casts are erased at runtime, so a lambda with the wrong parameter types only fails when it
     * is called.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? =
        when (kind) {
            // Copies the captured values into the session. When the reference holds no node, the
            // node state, handler and platform input are all set to null rather than left as they
            // were.
            0 -> {
                val session = value as FieldSession
                val node = (second as NodeRef).node
                session.value = first as TextValue
                session.options = third as TextOptions
                session.focus = fourth as FocusTarget
                session.controller = fifth as FieldController
                session.nodeState = node?.state
                session.nodeHandler = node?.handler
                // The platform input is looked up through the node's locals, so it can only be
                // found when a node is present.
                session.platformInput =
                    if (node != null) NodeLocals.current(node, PlatformLocals.input) as PlatformInput? else null
                Unit
            }
            // The description is set whenever one is present, whether or not there are any
            // actions.
            1 -> {
                val receiver = value as SemanticsReceiver
                val description = first as String?
                if (description != null) {
                    SemanticsProperties.setDescription(receiver, description)
                }
                val itemAction = third as ((Any?) -> Any?)?
                val clickAction = second as (() -> Any?)?
                if (clickAction != null || itemAction != null) {
                    // A role is only applied when at least one action exists, so a role given with
                    // no click action and no item action is dropped.
                    val role = fourth as RoleValue?
                    if (role != null) {
                        SemanticsProperties.setRole(receiver, role.value)
                    }
                }
                if (clickAction != null) {
                    val handler = InvokeAdapter(3, clickAction)
                    receiver.set(ActionKeys.onClick, LabeledAction(null, handler))
                }
                if (itemAction != null) {
                    // The cast to IntArray does not allow null, so an item action needs an index
                    // array in this slot.
                    val indices = fifth as IntArray
                    val handler = IntArraySizeAction(itemAction, indices, 0)
                    receiver.set(ActionKeys.onItemAction, LabeledAction(null, handler))
                }
                Unit
            }
            // The listener captures the state, player, callback, action and observed value. It is
            // added to the player's listener list, and the returned cleanup gets that same
            // listener instance.
            2 -> {
                val callback = third as (Any?) -> Any?
                val state = second as MutableValue
                val player = first as ExoPlayer
                val action = fourth as () -> Any?
                val observed = fifth as ObservedValue
                val listener = PlayerStateListener(state, player, callback, action, observed)
                (player as PlayerInstance).listeners.add(listener)
                PlayerCleanup(first as ExoPlayer, 3, listener)
            }
            // The same observer instance is added to the owner's lifecycle and passed to the
            // returned callback, along with the model, context and both states.
            3 -> {
                val model = second as ChatViewModel
                val context = third as Context
                val state = fourth as MutableValue
                val otherState = fifth as MutableValue
                val observer = LifecycleCallbackObserver(model, context, state, otherState, 0)
                (first as LifecycleOwner).lifecycle.addObserver(observer)
                ChatLeaveCallback(first as LifecycleOwner, observer, model, context, state, otherState)
            }
            // Crops the image at the URI in second using the request's edges, rotation and scale,
            // then turns the result into a file.
            4 -> {
                val request = value as CropRequest
                val uri = second as Uri
                val scaleX = request.scaleX
                val scaleY = request.scaleY
                val cropped = FileUtils.cropBitmap(
                    first as Context,
                    uri,
                    "avatar",
                    request.left,
                    request.top,
                    request.right,
                    request.bottom,
                    request.rotation,
                    scaleX,
                    scaleY,
                )
                val context = first as Context
                val file: File? = when {
                    cropped != null -> {
                        // A file-scheme result with a path is used in place. Any other result,
                        // including a file URI with no path, is copied into the cache under the
                        // same name.
                        if (cropped.scheme == "file" && cropped.path != null) {
                            val path = cropped.path
                            File(path!!)
                        } else {
                            FileUtils.copyUriToCache(context, cropped, "avatar")
                        }
                    }
                    else -> null
                }
                // If either the crop or the copy fails, only the message from third is shown and
                // no upload starts. In both cases the state in fifth is then set to null.
                if (file == null) {
                    Toast.makeText(context, third as String?, Toast.LENGTH_LONG).show()
                } else {
                    // Reads the whole file into memory and uploads the bytes. Success calls the
                    // callback with true and no error, and failure passes the error to the same
                    // callback.
                    val callback = AvatarUploadCallback(context, 1, file)
                    (fourth as SettingsViewModel).uploadAvatar(file.readBytes(), { callback(true, null) }, { callback(false, it) })
                }
                (fifth as MutableValue).setValue(null)
                Unit
            }
            // Adds the popup to its window manager with its current params first, then updates it
            // with the content, options, string and direction.
            5 -> {
                val popup = first as PopupWindowView
                val params = popup.popupParams
                popup.windowManager.addView(popup, params)
                popup.updateParameters(second as () -> Any?, third as PopupOptions, fourth as String, fifth as Direction)
                ArgDispatchLambda(3, popup)
            }
            // Sets the flag in first and forwards the run of entries that starts at the counter's
            // position and ends with the given entry, inclusive.
            6 -> {
                val entry = value as BackStackEntry
                (first as Ref.BooleanRef).element = true
                val list = second as ArrayList<Any?>
                val indexOf = list.indexOf(entry)
                val entries: List<Any?>
                // Example: with list [A, B, C], counter 1 and entry C, the index is 2, so [B, C]
                // is sent and the counter moves to 3. An entry that is not in the list sends an
                // empty run and leaves the counter unchanged. subList throws if the counter is
                // past the entry's index.
                if (indexOf != -1) {
                    val counter = third as Ref.IntRef
                    val start = counter.element
                    val end = indexOf + 1
                    // The run passed on is a view backed by the list, not a copy.
                    entries = list.subList(start, end)
                    counter.element = end
                } else {
                    entries = emptyList()
                }
                val destination = entry.destination
                (fourth as EntryNavigator).navigate(destination, fifth as Bundle?, entry, entries)
                Unit
            }
            // The key and its callback entry are registered before any stored result is checked,
            // so the forwarder is in place when a stored result is delivered.
            7 -> {
                val state = fifth as ValueState
                val forwarder = ResultForwarder(9, state)
                val registry = second as ResultRegistry
                val key = third as String
                val contract = fourth as ResultContract
                registry.registerKey(key)
                registry.callbacks.put(key, ResultEntry(forwarder, contract))
                val parsedResults = registry.parsedResults
                // A result that arrived before registration is delivered right away.
                if (parsedResults.containsKey(key)) {
                    val parsed = parsedResults.get(key)
                    parsedResults.remove(key)
                    forwarder.onResult(parsed)
                }
                // A raw pending result is parsed with this contract and delivered after any parsed
                // one. Both are removed from their maps, so a later registration of the key does
                // not deliver them again.
                val pendingResults = registry.pendingResults
                val pending = BundleReader.read(key, pendingResults) as ResultData?
                if (pending != null) {
                    pendingResults.remove(key)
                    forwarder.onResult(contract.parseResult(pending.code, pending.data))
                }
                // The launcher is stored in the holder, and the returned callback is built from
                // that holder.
                val launcher = KeyedLauncher(registry, key, contract, 1)
                val holder = first as LauncherHolder
                holder.launcher = launcher
                ArgDispatchLambda(6, holder)
            }
            else -> {
                // The content is drawn first so that the cursor line lands on top of it. A fully
                // transparent cursor draws nothing more.
                val scope = value as NodeDrawScope
                scope.drawContent()
                val alpha = (second as CursorState).alpha.currentValue()
                if (alpha != 0.0f) {
                    val selection = (first as TextValue).selection
                    // The upper 32 bits of the packed selection are taken as the offset to map.
                    // Example: a selection of (5 shl 32) or 9 maps offset 5.
                    val offset = (third as OffsetMap).mapOffset((selection shr 32).toInt())
                    val layout = (fourth as FieldState).layoutResult()
                    // When there is no layout yet, the cursor falls back to an empty rectangle at
                    // the origin.
                    val rect: Bounds =
                        if (layout != null) {
                            layout.result.cursorRect(offset)
                        } else {
                            Bounds(0.0f, 0.0f, 0.0f, 0.0f)
                        }
                    // Example: a width of 2 px gives half 1. A left edge of 99.5 on a 100 px
                    // canvas gives min(100.5, 99) = 99, and a left edge of -3 is raised to 1.
                    val width = scope.toPx(CursorDefaults.width)
                    val half = width / 2
                    // Keep the whole cursor line inside the drawing area.
                    val x = (rect.left + half)
                        .coerceAtMost(SizeMath.width(scope.canvas.size()) - half)
                        .coerceAtLeast(half)
                    // Both ends share x and run from the rectangle's top to its bottom, so the
                    // cursor is a vertical line drawn with the brush from fifth at the current
                    // alpha.
                    val start = Packing.pack(x, rect.top)
                    val end = Packing.pack(x, rect.bottom)
                    scope.canvas.drawLine(fifth as ColorSource, start, end, width, 0, alpha, null, 3)
                }
                Unit
            }
        }
}
