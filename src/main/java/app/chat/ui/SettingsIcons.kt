package app.chat.ui

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing
import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.composables.icons.lucide.ArrowLeft
import com.composables.icons.lucide.Check
import com.composables.icons.lucide.ChevronRight
import com.composables.icons.lucide.House
import com.composables.icons.lucide.Image
import com.composables.icons.lucide.LogOut
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.MessageCircle
import com.composables.icons.lucide.MessageSquare
import com.composables.icons.lucide.Pencil
import com.composables.icons.lucide.Settings
import com.composables.icons.lucide.Trash2
import com.composables.icons.lucide.Users
import com.composables.icons.lucide.Video
import ui.dranevio.MessageHandlers

/** Icons of the settings tab rows and its top bar. */
object Icons {
    /**
     * In this package, the name Icons means this object. A file that needs Material's Icons must
     * import it explicitly, as ScreenIcons.kt does; an explicit import wins over the same-package
     * name.
     */
    fun logout(): ImageVector = Lucide.LogOut
    fun edit(): ImageVector = Lucide.Pencil
    fun delete(): ImageVector = Lucide.Trash2
    fun wallpaper(): ImageVector = Lucide.Image
    fun chat(): ImageVector = Lucide.MessageCircle
    fun settings(): ImageVector = Lucide.Settings
    fun video(): ImageVector = Lucide.Video
    fun home(): ImageVector = Lucide.House
    /**
     * Same glyph as PostIcons.Chevron.
     */
    fun chevron(): ImageVector = Lucide.ChevronRight
}

/** The check mark drawn on a selected colour swatch. */
object ButtonIcons {
    /**
     * Returned fresh per call, like the functions of Icons.
     */
    fun check(): ImageVector = Lucide.Check
}

/** Leading and trailing icons of a settings row. */
val RowIconSize: Dp = 22.dp

/** Action icons of a 56.dp top bar. */
val TopBarIconSize: Dp = 24.dp

/** Standard decelerating curve for selection highlights. */
val MotionEasing: Easing = CubicBezierEasing(0.2f, 0f, 0f, 1f)

/** Questions about the theme the screen is drawn in. */
object DranevioTheme {
    /** True when the scheme is the pink ("kitty") one: its primary is that theme's primary. */
    fun matchesPrimary(scheme: ColorScheme): Boolean = scheme.primary == MessageHandlers.highContrastPrimary
}

/** Icons of the notification settings screen. */
object NotificationIcons {
    /**
     * Messages and comments reuse the glyphs of Icons.chat() and PostIcons.Comment, so the same
     * kind of content looks the same across screens.
     */
    fun messages(): ImageVector = Lucide.MessageCircle
    fun comments(): ImageVector = Lucide.MessageSquare
    fun friends(): ImageVector = Lucide.Users
    fun back(): ImageVector = Lucide.ArrowLeft
}
