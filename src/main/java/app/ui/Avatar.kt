/*
 * Draws a circular user avatar in one of three forms, checked in order: a white vector icon, a
 * photo loaded through Coil from a server-resolved URL, or the name's first letter. Behind the
 * icon and letter sits a gradient chosen from avatarPalettes by a hash of the name, so the same
 * name always gets the same colors. The same gradient also sits behind the photo. An optional
 * video badge is drawn over the bottom-right corner in every form.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.dranevio.dranevioColors
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.dranevio.messenger.network.DranevioServer

/**
 * Six two-color gradients indexed by the name hash; adding or removing entries changes the colors
 * that every existing name maps to.
 */
val avatarPalettes: List<List<Color>> = listOf(
    listOf(Color(0xFF4FA8F5), Color(0xFF1F6FC9)),
    listOf(Color(0xFF55C982), Color(0xFF1E8F5A)),
    listOf(Color(0xFFF6C66A), Color(0xFFC97922)),
    listOf(Color(0xFFE57373), Color(0xFFAD3D48)),
    listOf(Color(0xFF8A8DFF), Color(0xFF4A50D8)),
    listOf(Color(0xFF5BCEFA), Color(0xFF2A77E5)),
)

@Composable
fun DranevioAvatar(
    name: String,
    avatarPath: String? = null,
    size: Dp = 56.dp,
    showVideoBadge: Boolean = false,
    showRing: Boolean = true,
    tint: Color = MaterialTheme.colorScheme.background,
    icon: ImageVector? = null,
    ringColor: Color? = null,
    modifier: Modifier = Modifier,
) {
    val avatarTint = tint
    // Blank or empty names fall back to "?"; otherwise leading whitespace is skipped and the first
    // character is uppercased, so "  anna" shows "A".
    val initial = remember(name) { name.trim().firstOrNull()?.uppercaseChar()?.toString() ?: "?" }
    // Стабильный цвет для «геометричных» аватаров.
    val gradient = remember(name) {
        var hash = 0
        // Computes hash*31 + code for each character, with Int wraparound; for "AB" that is 65*31
        // + 66 = 2081, and 2081 % 6 = 5 selects the last palette.
        for (ch in name) hash = (hash shl 5) - hash + ch.code
        val palette = avatarPalettes[kotlin.math.abs(hash) % avatarPalettes.size]
        Brush.linearGradient(palette)
    }
    // Нормализуем путь: относительный -> полный URL сервера.
    val avatarUrl = remember(avatarPath) {
        // Keyed on avatarPath only, so the URL is resolved once per path rather than on every
        // recomposition; a null path leaves avatarUrl null and the letter branch is used.
        avatarPath?.let { DranevioServer.resolveMediaUrl(it) }
    }
    Box(modifier.size(size), contentAlignment = Alignment.TopStart) {
        // An icon wins over a photo; ringColor only affects this branch, where it replaces the
        // gradient fill.
        if (icon != null) {
            Box(
                Modifier
                    .size(size)
                    .clip(CircleShape)
                    .then(
                        if (ringColor != null) Modifier.background(ringColor)
                        else Modifier.background(gradient)
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(size * 0.5f),
                    tint = Color.White,
                )
            }
        } else if (avatarUrl != null) {
            // Фото-аватар через Coil с кэшированием.
            val ctx = LocalContext.current
            // The image is decoded at the avatar's pixel size, e.g. 56dp at density 3 gives
            // 168x168, and the request is rebuilt only when the URL or that size changes.
            val sizePx = with(LocalDensity.current) { size.roundToPx() }
            val request = remember(avatarUrl, sizePx) {
                ImageRequest.Builder(ctx)
                    .data(avatarUrl)
                    .size(sizePx, sizePx)
                    .memoryCacheKey("avatar:$avatarUrl")
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .networkCachePolicy(CachePolicy.ENABLED)
                    .crossfade(0)
                    .build()
            }
            // The gradient is drawn beneath the image, so it shows while the photo loads and
            // wherever no image is painted.
            AsyncImage(
                model = request,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(size)
                    .clip(CircleShape)
                    .background(gradient),
            )
        } else {
            Box(
                Modifier
                    .size(size)
                    .clip(CircleShape)
                    .background(gradient),
                contentAlignment = Alignment.Center,
            ) {
                // Text size scales with the circle: 56dp gives about 20sp.
                Text(
                    initial,
                    color = Color.White,
                    fontSize = (size.value * 0.36f).sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
        if (showVideoBadge) {
            // Badge size steps with the avatar: at least 96dp gives a 24dp badge inset by 4dp with
            // a 4dp outer ring, at least 56dp gives 18dp with a 3dp ring, and anything smaller
            // gives 14dp with 2dp; the ring takes the tint color and the inner dot uses the theme
            // primary.
            val badgeSize = if (size >= 96.dp) 24.dp else if (size >= 56.dp) 18.dp else 14.dp
            Box(
                Modifier
                    .size(badgeSize)
                    .align(Alignment.BottomEnd)
                    .offset(
                        x = -(if (size >= 96.dp) 4.dp else 0.dp),
                        y = -(if (size >= 96.dp) 4.dp else 0.dp),
                    )
                    .clip(CircleShape)
                    .background(avatarTint)
                    .padding(if (size >= 96.dp) 4.dp else if (size >= 56.dp) 3.dp else 2.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.dranevioColors.primary)
            )
        }
    }
}
