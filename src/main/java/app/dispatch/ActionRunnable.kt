/*
 * Bundles 29 numbered actions plus a default behind one function object: the integer kind picks a
 * branch of invoke, and each branch casts payload to the type it expects, so a mismatched pair
 * fails with ClassCastException only when invoked. Most branches read or update state held by
 * payload and yield Unit, a Boolean or a computed object. The largest branch walks the class
 * loader's resources and parses jar archives into zip file system roots. Any kind outside 0 to 28,
 * negatives included, falls through to the else branch.
 */
package app.dispatch

import com.dranevio.messenger.R

import okio.Path.Companion.toOkioPath
import okio.buffer
import androidx.compose.foundation.text.input.internal.TextFieldLayoutStateCache.MeasureInputs
import androidx.compose.foundation.text.input.internal.TextFieldLayoutStateCache.NonMeasureInputs
import androidx.compose.foundation.text.input.internal.CursorAnchorInfoController
import androidx.compose.foundation.text.input.internal.TextLayoutState
import androidx.compose.foundation.text.input.internal.TransformedTextFieldState
import androidx.compose.foundation.text.input.internal.InputMethodManagerImpl
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest
import A0.w_2
import androidx.compose.material3.SliderState
import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.media3.exoplayer.ExoPlayer
import com.dranevio.messenger.network.CommentsViewModel
import com.dranevio.messenger.network.ContactsViewModel
import com.dranevio.messenger.network.SettingsViewModel
import java.io.File
import java.io.IOException
import java.net.URI
import java.util.Collections
import java.util.concurrent.CancellationException

/** Runs one of several small actions, selected by [kind], against [payload]. */
class ActionRunnable(
    val kind: Int,
    val payload: Any?,
) : () -> Any? {

    /**
     * Selects kind 4 and stores target as the payload.
     */
    constructor(target: TransformedTextFieldState, other: w_2) : this(4, target)

    /**
     * The result type depends on kind, so a caller must know which kind it built in order to cast
     * the result.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> (payload as CursorAnchorInfoController).a()
        1 -> {
            val or = payload as InputMethodManagerImpl
            // Kinds 1 and 18 both reach the input method manager through the context of the view
            // held in P.
            val context = (or.P as android.view.View).context
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        }
        2 -> {
            val v = payload as LegacyTextInputMethodRequest
            // The false argument is the standard Android flag that makes this a connection for a
            // non-full editor; kind 19 builds the same kind of connection from another host type.
            android.view.inputmethod.BaseInputConnection(v.a, false)
        }
        3 -> {
            val w = payload as TextLayoutState
            // Yields w.a.a(c, l) only when both the O and P values are non-null, and null as soon
            // as either one is missing.
            val c = w.a.O.value as NonMeasureInputs?
            if (c != null) {
                val l = w.a.P.value as MeasureInputs?
                if (l != null) w.a.a(c, l) else null
            } else null
        }
        4 -> {
            payload as TransformedTextFieldState
            throw NullPointerException()
        }
        5 -> {
            val lock = A2.W_2.e
            val file = payload as File
            // The removal from W_2.d happens while holding W_2.e, so any other code that locks the
            // same object sees either the whole map before the removal or after it.
            synchronized(lock) {
                A2.W_2.d.remove(file.absolutePath)
            }
            Unit
        }
        6 -> {
            val v = payload as kotlinx.coroutines.DisposableHandle
            v.a()
            Unit
        }
        7 -> {
            val c = payload as androidx.compose.foundation.text.input.internal.selection.TextFieldMagnifierNodeImpl28
            // The A6.b_2.o computation runs when T is set or when the selection's input type is
            // Touch; in every other case the fixed packed constant below is wrapped instead.
            val idx = if (c.T || c.R.p.value as androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState.InputType == androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState.InputType.Touch) {
                A6.b_2.o(c.Q, c.R, c.S, (c.U.value as androidx.compose.ui.unit.IntSize).a)
            } else {
                9205357640488583168L
            }
            androidx.compose.ui.geometry.Offset(idx)
        }
        8 -> {
            val v = payload as androidx.compose.foundation.text.modifiers.TextAnnotatedStringNode
            v.d0 = null
            androidx.compose.foundation.text.modifiers.TextAnnotatedStringNode.C0(v)
            true
        }
        9 -> {
            val v = payload as androidx.compose.foundation.text.modifiers.TextStringSimpleNode
            v.Z = null
            androidx.compose.foundation.text.modifiers.TextStringSimpleNode.C0(v)
            true
        }
        10 -> (payload as Array<*>).iterator()
        11 -> {
            val file = (payload as () -> Any?).invoke() as File
            // check throws IllegalStateException with this message; for example
            // "app.preferences_pb" passes, while "app.pb" fails because its extension is "pb".
            check(file.extension == "preferences_pb") {
                "File extension for file: $file does not match required extension for Preferences " +
                    "file: preferences_pb"
            }
            file.absoluteFile
        }
        12 -> {
            val toggle = payload as androidx.compose.material.ripple.AndroidRippleIndicationInstance
            // Each call flips the stored flag, so false becomes true and the next call turns it
            // back to false.
            toggle.X.value = (toggle.X.value as Boolean).not()
            Unit
        }
        13 -> {
            val target = payload as androidx.compose.material.ripple.AndroidRippleNode
            u1.f_2.n(target)
            Unit
        }
        14 -> {
            val v = payload as SliderState
            // The callback b runs only while k holds false, and nothing happens when b is null.
            if (!(v.k.value as Boolean)) {
                v.b?.invoke()
            }
            Unit
        }
        15 -> {
            val resourceFileSystem = payload as okio.internal.ResourceFileSystem
            val loader = resourceFileSystem.b
            val roots = ArrayList<Any>()
            val systemFileSystem = resourceFileSystem.c
            // Only resource roots with the file protocol become (system file system, path) pairs;
            // roots with any other protocol are dropped.
            for (url in Collections.list(loader.getResources(""))) {
                val root = if (url.protocol != "file") {
                    null
                } else {
                    Pair(systemFileSystem, File(url.toURI()).toOkioPath())
                }
                if (root != null) {
                    roots.add(root)
                }
            }
            val zipRoots = ArrayList<Any>()
            // Each jar that carries a manifest is opened as its own zip root; the result at the
            // end lists directory roots first and then these zip roots.
            for (url in Collections.list(loader.getResources("META-INF/MANIFEST.MF"))) {
                val urlString = url.toString()
                var zipRoot: Any? = null
                if (urlString.startsWith("jar:file:")) {
                    // The last "!" separates the archive path from the entry path (okio's
                    // ResourceFileSystem.toJarRoot).
                    val suffixStart = urlString.lastIndexOf("!")
                    if (suffixStart != -1) {
                        // Strip the "jar:" prefix and the entry suffix to get the archive's file URI.
                        val zipPath = File(URI.create(urlString.substring(4, suffixStart))).toOkioPath()
                        // use closes the file handle after the zip is indexed or when any
                        // IOException escapes, and such an exception leaves invoke, so one
                        // unreadable jar aborts the whole list.
                        zipRoot = systemFileSystem.g(zipPath).use { fileHandle ->
                            // Scan backwards for the end of central directory record.
                            var scanOffset = fileHandle.size() - 22
                            if (scanOffset < 0L) {
                                throw IOException("not a zip: size=" + fileHandle.size())
                            }
                            // The scan goes back at most 65536 bytes past the first candidate, and
                            // never before offset 0; for a 1000-byte file it starts at 978 and
                            // stops at 0.
                            val stopOffset = Math.max(scanOffset - 65536L, 0L)
                            lateinit var source: okio.BufferedSource
                            var diskNumber = 0
                            var diskWithCentralDir = 0
                            var entryCount = 0L
                            var totalEntryCount = 0L
                            // On a signature match the loop breaks before closing source, so the
                            // block below keeps reading from that same position and closes it
                            // afterwards.
                            while (true) {
                                source = fileHandle.c(scanOffset).buffer()
                                try {
                                    if (source.A() == 101010256) {
                                        // Masking with 0xffff keeps these 16-bit values unsigned,
                                        // so a stored 0xffff reads as 65535 rather than -1.
                                        diskNumber = source.K().toInt() and 0xffff
                                        diskWithCentralDir = source.K().toInt() and 0xffff
                                        entryCount = (source.K().toInt() and 0xffff).toLong()
                                        totalEntryCount = (source.K().toInt() and 0xffff).toLong()
                                        break
                                    }
                                } catch (e: Throwable) {
                                    source.close()
                                    throw e
                                }
                                source.close()
                                // Each miss closes the buffered source and steps back one byte, so
                                // every offset from the first candidate down to the stop offset is
                                // tried once.
                                scanOffset--
                                if (scanOffset < stopOffset) {
                                    throw IOException("not a zip: end of central directory signature not found")
                                }
                            }
                            var record: okio.internal.EocdRecord
                            val commentByteCount: Int
                            try {
                                // Archives whose two entry counts differ or whose disk numbers are
                                // not both zero are rejected instead of parsed.
                                if (entryCount != totalEntryCount || diskNumber != 0 || diskWithCentralDir != 0) {
                                    throw IOException("unsupported zip: spanned")
                                }
                                source.T(4L)
                                // The mask widens the 32-bit value without sign extension, so
                                // offsets of 2 GiB and above stay positive.
                                val centralDirectoryOffset = source.A().toLong() and 0xffffffffL
                                commentByteCount = source.K().toInt() and 0xffff
                                record = okio.internal.EocdRecord(commentByteCount, entryCount, centralDirectoryOffset)
                                source.M(commentByteCount.toLong())
                            } catch (e: Throwable) {
                                source.close()
                                throw e
                            }
                            source.close()
                            // A zip64 locator, if present, overrides the entry count and directory offset.
                            val zip64LocatorOffset = scanOffset - 20
                            if (zip64LocatorOffset > 0L) {
                                fileHandle.c(zip64LocatorOffset).buffer().use { locator ->
                                    if (locator.A() == 117853008) {
                                        val zip64Disk = locator.A()
                                        val zip64RecordOffset = locator.I()
                                        // The archive is rejected unless the value read after the
                                        // locator's offset equals 1 and zip64Disk is 0.
                                        if (locator.A() != 1 || zip64Disk != 0) {
                                            throw IOException("unsupported zip: spanned")
                                        }
                                        fileHandle.c(zip64RecordOffset).buffer().use { zip64Source ->
                                            val signature = zip64Source.A()
                                            if (signature != 101075792) {
                                                throw IOException(
                                                    "bad zip: expected " + I8.b_2.c(101075792) +
                                                        " but was " + I8.b_2.c(signature)
                                                )
                                            }
                                            zip64Source.T(12L)
                                            val diskNumber64 = zip64Source.A()
                                            val diskWithCentralDir64 = zip64Source.A()
                                            val entryCount64 = zip64Source.I()
                                            // The same spanned-archive rule as the end record
                                            // applies: both 64-bit counts must agree and both disk
                                            // numbers must be zero.
                                            if (entryCount64 != zip64Source.I() || diskNumber64 != 0 ||
                                                diskWithCentralDir64 != 0
                                            ) {
                                                throw IOException("unsupported zip: spanned")
                                            }
                                            zip64Source.T(8L)
                                            val centralDirectoryOffset64 = zip64Source.I()
                                            // Replacing the record keeps the comment length from
                                            // the end record but takes the count and directory
                                            // offset from the zip64 record.
                                            record = okio.internal.EocdRecord(commentByteCount, entryCount64, centralDirectoryOffset64)
                                        }
                                    }
                                }
                            }
                            val centralDirectoryOffset = record.b
                            val entries = ArrayList<okio.internal.ZipEntry>()
                            fileHandle.c(centralDirectoryOffset).buffer().use { directory ->
                                val total = record.a
                                var index = 0L
                                // Exactly record.a entries are read from the directory in order;
                                // entries that the y filter rejects are skipped but still counted.
                                while (index < total) {
                                    val entry = I8.b_2.d(directory)
                                    // Any entry whose local header would lie at or after the start
                                    // of the central directory makes the whole archive fail.
                                    if (entry.g >= centralDirectoryOffset) {
                                        throw IOException("bad zip: local file header offset >= central directory offset")
                                    }
                                    if (b7.d_2.y(entry.a)) {
                                        entries.add(entry)
                                    }
                                    index++
                                }
                            }
                            Pair(okio.ZipFileSystem(zipPath, systemFileSystem, I8.b_2.b(entries)), okio.internal.ResourceFileSystem.e)
                        }
                    }
                }
                if (zipRoot != null) {
                    zipRoots.add(zipRoot)
                }
            }
            roots + zipRoots
        }
        16 -> {
            val z = payload as androidx.compose.runtime.Pending
            val size = z.a.size
            // Groups the pending key infos by key, where a key is a JoinedKey of a and b when b is
            // set and just a otherwise.
            val groups = androidx.collection.MutableScatterMap<Any, Any>(size)
            val items = z.a
            val count = items.size
            for (i in 0 until count) {
                val item = items[i] as androidx.compose.runtime.KeyInfo
                var value: Any = item
                val key: Any = if (item.b != null) androidx.compose.runtime.JoinedKey(item.a, item.b) else item.a
                val slot = groups.d(key)
                // The code treats a negative slot as an absent key and takes the slot's bitwise
                // inverse as the index to write; for example slot -4 writes at index 3.
                val absent = slot < 0
                val existing = if (absent) null else groups.c[slot]
                // The first info for a key is stored alone, a second turns it into a two-item
                // list, and later ones are appended, so for keys A, B, A the map holds A to
                // [first, third] and B to second.
                if (existing != null) {
                    if (existing is MutableList<*>) {
                        @Suppress("UNCHECKED_CAST")
                        (existing as MutableList<Any>).add(value)
                        value = existing
                    } else {
                        value = mutableListOf(existing, value)
                    }
                }
                if (absent) {
                    val insertAt = slot.inv()
                    groups.b[insertAt] = key
                    groups.c[insertAt] = value
                } else {
                    groups.c[slot] = value
                }
            }
            val obj = androidx.compose.runtime.MutableScatterMultiMap(groups)
            obj
        }
        17 -> {
            var frameSignal: kotlinx.coroutines.CancellableContinuation<Unit>? = null
            val b = payload as androidx.compose.runtime.Recomposer
            // The frame continuation is taken under the lock b.b, and the state check there throws
            // with b.d as its cause when the state is ShuttingDown or any state ordered before it.
            synchronized(b.b) {
                frameSignal = b.t()
                if ((b.r.value as androidx.compose.runtime.Recomposer.State).compareTo(androidx.compose.runtime.Recomposer.State.ShuttingDown) <= 0) {
                    throw CancellationException(
                        "Recomposer shutdown; frame clock awaiter will never resume",
                    ).apply { initCause(b.d) }
                }
            }
            // Resuming happens after the synchronized block, so the continuation never resumes
            // while b.b is held.
            frameSignal?.resumeWith(Result.success(Unit))
            Unit
        }
        18 -> {
            val f = payload as F.f_2
            ((f.P as android.view.View).context.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
        }
        19 -> {
            val host = payload as androidx.compose.ui.text.input.TextInputServiceAndroid
            android.view.inputmethod.BaseInputConnection(host.a, false)
        }
        20 -> {
            val target = payload as androidx.compose.ui.text.platform.style.ShaderBrushSpan
            // A value is computed only when the stored size differs from the fixed packed constant
            // and Size.e reports false for it; otherwise the result is null.
            val v = if ((target.c.value as androidx.compose.ui.geometry.Size).a != 9205357640488583168L &&
                !androidx.compose.ui.geometry.Size.e((target.c.value as androidx.compose.ui.geometry.Size).a)
            ) target.a.b((target.c.value as androidx.compose.ui.geometry.Size).a) else null
            v
        }
        21 -> {
            (payload as ContactsViewModel).refresh()
            Unit
        }
        22 -> {
            (payload as CommentsViewModel).togglePostLike()
            Unit
        }
        23 -> {
            (payload as SettingsViewModel).load()
            Unit
        }
        24 -> {
            val k = payload as androidx.compose.foundation.lazy.grid.LazyGridState
            k.g().k
        }
        25 -> {
            val player = payload as ExoPlayer
            (player as ExoPlayer).setPlayWhenReady(true)
            Unit
        }
        26 -> {
            val holder = payload as androidx.compose.runtime.saveable.SaveableHolder
            val impl = holder.O
            // An unset R fails with IllegalArgumentException before k is ever called.
            val impl2 = holder.R ?: throw IllegalArgumentException("Value should be initialized")
            impl.k(holder, impl2)
        }
        27 -> {
            // The whole pass repeats for as long as SnapshotStateObserver.a returns true for this
            // observer.
            do {
                val observer = payload as androidx.compose.runtime.snapshots.SnapshotStateObserver
                synchronized(observer.f) {
                    if (!observer.c) {
                        // c acts as a reentrancy flag: a pass that finds it already set does
                        // nothing, and finally clears it even when a callback throws.
                        observer.c = true
                        try {
                            val scopeMaps = observer.f
                            val size = scopeMaps.Q
                            if (size > 0) {
                                val entries = scopeMaps.O
                                var index = 0
                                do {
                                    val w = entries[index] as androidx.compose.runtime.snapshots.SnapshotStateObserver.ObservedScopeMap
                                    val g = w.g
                                    val elements = g.b
                                    val metadata = g.a
                                    val lastIndex = metadata.size - 2
                                    // Walk every occupied slot of the set, eight slots per metadata word.
                                    if (lastIndex >= 0) {
                                        var i = 0
                                        while (true) {
                                            var slot = metadata[i]
                                            // Groups whose check fails are skipped whole;
                                            // otherwise each of the group's slots is looked at in
                                            // turn.
                                            if ((slot.inv() shl 7) and slot and -9187201950435737472L != -9187201950435737472L) {
                                                // For every i below lastIndex the shifted value is 0
                                                // and count is 8; at i equal to lastIndex it becomes
                                                // 1 and count is 7, which also ends the walk.
                                                val count = 8 - ((i - lastIndex).inv() ushr 31)
                                                for (j in 0 until count) {
                                                    // A slot whose low byte has its top bit clear is
                                                    // treated as occupied and its element is passed to
                                                    // the scope's callback a.
                                                    if ((slot and 0xffL) < 128L) {
                                                        w.a.invoke(elements[(i shl 3) + j])
                                                    }
                                                    slot = slot shr 8
                                                }
                                                if (count != 8) {
                                                    break
                                                }
                                            }
                                            if (i == lastIndex) {
                                                break
                                            }
                                            i++
                                        }
                                    }
                                    g.b()
                                    index++
                                } while (index < size)
                            }
                        } finally {
                            observer.c = false
                        }
                    }
                }
            } while (androidx.compose.runtime.snapshots.SnapshotStateObserver.a(payload as androidx.compose.runtime.snapshots.SnapshotStateObserver))
            Unit
        }
        28 -> {
            val popup = payload as androidx.compose.ui.window.PopupLayout
            val opt = androidx.compose.ui.window.PopupLayout.g(popup)
            val nullable = if (opt != null && opt.z()) opt else null
            // True only when g returns a popup view for which z is true and the popup also reports
            // a non-null content size.
            nullable != null && popup.getPopupContentSize_bOM6tXw() != null
        }
        else -> {
            (payload as androidx.compose.animation.core.MutableTransitionState).c.setValue(false)
            Unit
        }
    }
}
