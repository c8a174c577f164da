package app.ui

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Corner radius of cards, popups and other raised surfaces. */
val SurfaceCornerRadius: Dp = 16.dp

/** Corner radius of full-width action buttons. */
val ButtonCornerRadius: Dp = 12.dp

/** Corner radius of the pressed highlight of a menu row. */
val MenuRowCornerRadius: Dp = 10.dp

/** Size of the trailing icon of a menu row. */
val MenuIconSize: Dp = 20.dp

/** A light scheme has a bright background. */
val ColorScheme.isLight: Boolean get() = background.luminance() > 0.5f

/** The bar colours as Compose colours (the Java class keeps them as packed longs). */
val GlassBarColors.containerColor: Color get() = Color(background.toULong())
val GlassBarColors.container: Color get() = containerColor
val GlassBarColors.contentColor: Color get() = Color(content.toULong())
val GlassBarColors.mutedContentColor: Color get() = Color(mutedContent.toULong())

/** The glass surface under its other name: [dranevioGlass]. */
fun androidx.compose.ui.Modifier.glassBar(glassColor: Color, reversed: Boolean, hazeState: dev.chrisbanes.haze.HazeState?) =
    dranevioGlass(glassColor, reversed, hazeState)
