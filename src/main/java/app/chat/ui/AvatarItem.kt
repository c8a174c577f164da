/*
 * Draws one 48 by 72 dp rounded, clickable tile in a lazy list. When the URL is set and matches no
 * known wallpaper, Coil loads it as a cropped image, dimmed under a white marker icon. Otherwise
 * the tile shows a small avatar icon tinted with the fallback color, so no image request is made.
 */
package app.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.chat.common.findWallpaperByName
import app.chat.icons.ChatIcons
import app.chat.icons.IconPainters
import coil.compose.AsyncImage

class AvatarItem(
    private val avatarUrl: String?,
    private val onClick: () -> Unit,
    private val fallbackTint: Color
) : @Composable LazyItemScope.() -> Unit {

    /**
     * True only when avatarUrl is non-null and findWallpaperByName returns null for it. A null URL
     * or one that names a wallpaper falls back to the plain icon.
     */
    private val showImage get() = avatarUrl != null && findWallpaperByName(avatarUrl) == null

    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The getter runs the wallpaper lookup each time it is read, so it is read once here per
        // composition.
        val imageShown = showImage
        Box(
            modifier = Modifier
                .size(width = 48.dp, height = 72.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            // Image branch: the image fills the tile and is cropped to its shape, then a black
            // layer at 0.4 alpha covers it so the white 24 dp icon stands out.
            if (imageShown) {
                AsyncImage(
                    model = avatarUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                // Dimmed overlay with a marker icon on top of the image.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.4f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = IconPainters.info(),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = Color.White
                    )
                }
            } else {
                // Fallback branch, for a null URL or a wallpaper name: a 22 dp avatar icon in
                // fallbackTint on the surfaceVariant background.
                Icon(
                    imageVector = ChatIcons.avatar(),
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = fallbackTint
                )
            }
        }
    }
}
