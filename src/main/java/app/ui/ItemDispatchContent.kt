/*
 * Stores the arguments of one of nine item-drawing composables and replays that call when invoked
 * with a composer, with kind choosing the branch. Three constructors fill the same five fields in
 * different parameter orders, so the caller's argument order decides what each field holds. target
 * and source are cast back to the types the chosen branch expects. Kinds 0 and 5 treat index as
 * the flag word to update and pass changed through as a second word. All other kinds pass index as
 * a position and update changed.
 */
package app.ui

import app.chat.ui.ContactsScreenKt
import app.chat.ui2.GalleryMediaItem
import app.chat.ui2.GalleryPickerKt
import app.chat.ui2.MediaViewerKt
import app.media.IdentifiedItem
import app.media.LayerHostKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.RenderVectorGroup
import androidx.compose.ui.graphics.vector.VectorConfig
import androidx.compose.ui.graphics.vector.VectorGroup

class ItemDispatchContent : Function2<Composer?, Int, Unit> {
    /**
     * Selects the branch in invoke; any value above 7 falls through to the pager item provider.
     */
    val kind: Int
    /**
     * target and source hold untyped values whose meaning depends on kind; a value of the wrong
     * type fails with ClassCastException when invoke runs, not at construction.
     */
    val target: Any?
    val index: Int
    val source: Any?
    val changed: Int

    /**
     * Assigns the same fields as the next constructor; the two differ only in whether index or
     * source comes second.
     */
    constructor(target: Any?, index: Int, source: Any?, changed: Int, kind: Int) {
        this.kind = kind
        this.target = target
        this.index = index
        this.source = source
        this.changed = changed
    }

    constructor(target: Any?, source: Any?, index: Int, changed: Int, kind: Int) {
        this.kind = kind
        this.target = target
        this.source = source
        this.index = index
        this.changed = changed
    }

    /**
     * Puts the list in source and the callback in target, the shape that kinds 1 and 3 read back.
     */
    constructor(items: List<*>, index: Int, callback: Function<*>, changed: Int, kind: Int) {
        this.kind = kind
        this.source = items
        this.index = index
        this.target = callback
        this.changed = changed
    }

    override fun invoke(composer: Composer?, n: Int) {
        when (kind) {
            0 -> {
                // Here index carries the flag word: its lowest bit is set before
                // updateChangedFlags, and changed is forwarded unchanged as the second word.
                val cur = updateChangedFlags(index or 1)
                DranevioComponents.DranevioActionMenu(target as Modifier, source as List<*>, composer, cur, changed)
            }
            1 -> {
                val cur = updateChangedFlags(changed or 1)
                val item = index
                ContactsScreenKt.drawRequestsEntryRow(source as List<*>, item, target as Function0<*>, composer, cur)
            }
            2 -> {
                val cur = updateChangedFlags(changed or 1)
                val item = index
                GalleryPickerKt.cell(target as GalleryMediaItem, item, source as Function0<*>, composer, cur)
            }
            3 -> {
                val cur = updateChangedFlags(changed or 1)
                val item = index
                MediaViewerKt.displayThumbnailStrip(source as List<*>, item, target as Function1<*, *>, composer, cur)
            }
            4 -> {
                val cur = updateChangedFlags(changed or 1)
                val item = index
                LayerHostKt.showLayer(target as IdentifiedItem, item, source as Function0<*>, composer, cur)
            }
            5 -> {
                // As in kind 0, index is the flag word. source is cast unchecked to the map of
                // vector configs keyed by name.
                val cur = updateChangedFlags(index or 1)
                @Suppress("UNCHECKED_CAST")
                RenderVectorGroup(target as VectorGroup, source as Map<String, VectorConfig>, composer, cur, changed)
            }
            6 -> {
                val cur = updateChangedFlags(changed or 1)
                // Kinds 6 to 8 call Item on a lazy list, a lazy grid or a pager item provider,
                // passing index as the item position and source as its key.
                val item = index
                (target as androidx.compose.foundation.lazy.LazyListItemProviderImpl).Item(item, source, composer, cur)
            }
            7 -> {
                val cur = updateChangedFlags(changed or 1)
                val item = index
                (target as androidx.compose.foundation.lazy.grid.LazyGridItemProviderImpl).Item(item, source, composer, cur)
            }
            else -> {
                val cur = updateChangedFlags(changed or 1)
                val item = index
                (target as androidx.compose.foundation.pager.PagerLazyLayoutItemProvider).Item(item, source, composer, cur)
            }
        }
    }
}
