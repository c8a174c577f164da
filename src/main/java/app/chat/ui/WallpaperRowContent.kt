/*
 * Fills a lazy row with wallpaper choices in a fixed order: a default item, a custom item, then
 * one tile per entry of WallpaperBackgrounds.wallpaperColors. Each tile shares the same selected
 * key and selection callback.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyListScope
import app.ui.WallpaperBackgrounds

class WallpaperRowContent(
    private val defaultColor: Long,
    private val customColor: Long,
    private val onCustomClick: () -> Unit,
    private val onWallpaperSelected: Function1<String, Unit>,
    private val selectedWallpaper: String
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazy: LazyListScope) {
        val defaultItem = RequestIconItem(onWallpaperSelected, selectedWallpaper, defaultColor, customColor)
        // The two leading items use fixed string keys, so they must not collide with any key made
        // for the list tiles, since lazy list keys must be unique.
        lazy.item(
            key = "default-wallpaper",
            contentType = "wallpaper"
        ) { defaultItem.invoke(this) }
        val customItem = AvatarItem(selectedWallpaper, onCustomClick, defaultColor)
        lazy.item(
            key = "custom-wallpaper",
            contentType = "wallpaper"
        ) { customItem.invoke(this) }
        val wallpapers = WallpaperBackgrounds.wallpaperColors
        val size = wallpapers.size
        // Key and content type for each tile are built from the same list the tiles index.
        val key = LazyItemKeyLambda(26, wallpapers)
        val type = LazyItemKeyLambda(27, wallpapers)
        val item = WallpaperItemContent(wallpapers, onWallpaperSelected, selectedWallpaper)
        // The tile count is read once per call, from the same list that WallpaperItemContent
        // indexes.
        lazy.items(size, key = key, contentType = type) { index -> item.invoke(this, index) }
    }
}
