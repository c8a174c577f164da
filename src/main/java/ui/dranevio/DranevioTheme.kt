package ui.dranevio

import android.app.Activity
import android.os.Build
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

// ── Тёмная тема ──────────────────────────────────────────────────────────────
private val darkScheme = darkColorScheme(
    primary              = MessageHandlers.brandPrimary,         // кнопки, фокус, активные элементы
    onPrimary            = Color.White,                          // текст на кнопках
    secondary            = MessageHandlers.sidebarBackground,    // вторичные кнопки
    onSecondary          = Color.White,
    tertiary             = MessageHandlers.mutedText,
    onTertiary           = Color.White,
    surface              = MessageHandlers.darkSurface,          // карточки, панели
    onSurface            = MessageHandlers.darkOnSurface,
    surfaceVariant       = MessageHandlers.darkSurfaceVariant,
    onSurfaceVariant     = MessageHandlers.darkOnSurfaceVariant, // вторичный текст
    background           = MessageHandlers.darkBackground,
    onBackground         = MessageHandlers.darkOnSurface,
    error                = MessageHandlers.textDim,
)

// ── Светлая тема ──────────────────────────────────────────────────────────────
private val lightScheme = lightColorScheme(
    primary              = MessageHandlers.brandPrimary,
    onPrimary            = Color.White,
    secondary            = Color(0xFFE2F2FF), // светло-голубой
    onSecondary          = Color.Black,
    tertiary             = MessageHandlers.brandPrimary,
    onTertiary           = Color.White,
    surface              = Color(0xFFF1F1F5),
    onSurface            = Color(0xFF101010),
    surfaceVariant       = Color(0xFFE7E7EC),
    onSurfaceVariant     = Color(0xFF6E6E73), // серый текст
    background           = Color.White,
    onBackground         = Color(0xFF101010),
    error                = MessageHandlers.textDim,
)

// ── Высококонтрастная тема ─────────────────────────────────────────────────
private val highContrastScheme = lightColorScheme(
    primary              = MessageHandlers.highContrastPrimary,
    onPrimary            = Color.White,
    secondary            = MessageHandlers.highContrastSecondary,
    onSecondary          = Color.White,
    tertiary             = MessageHandlers.highContrastPrimary,
    onTertiary           = Color.White,
    surface              = MessageHandlers.highContrastSurface,
    onSurface            = MessageHandlers.highContrastOnSurface,
    surfaceVariant       = MessageHandlers.highContrastSurface,
    onSurfaceVariant     = MessageHandlers.highContrastOnSurfaceVariant,
    background           = MessageHandlers.highContrastBackground,
    onBackground         = MessageHandlers.highContrastOnSurface,
    error                = MessageHandlers.textDim,
)

@Composable
fun DranevioTheme(
    darkTheme: Boolean = true,
    isHighContrast: Boolean = false,
    dynamicColor: Boolean = false,  // динамические цвета системы (Android 12+)
    primaryColor: Color? = null,     // переопределение primary (null = дефолт)
    secondaryColor: Color? = null,   // переопределение фона и поверхностей тёмной темы (null = дефолт)
    content: @Composable () -> Unit,
) {
    // Choose palettes. Prioritize high contrast theme
    val colorScheme = when {
        // High contrast is checked first, so it overrides both dynamic colour and the dark or
        // light choice, and primaryColor and secondaryColor are ignored in this mode.
        isHighContrast -> highContrastScheme
        // Dynamic schemes exist only from API 31 (S). On older devices this branch is skipped even
        // when dynamicColor is true, and the code falls through to the static dark or light
        // scheme. The overrides are not applied to dynamic schemes.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            // LocalContext is read only inside this branch, so the other paths never touch it.
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> {
            // A secondaryColor override fills background at full opacity, surface at alpha 0.9 and
            // surfaceVariant at alpha 0.8, so cards stay slightly translucent over the background.
            // For example, an opaque 0xFF202020 gives a surface of about 0xE6202020.
            darkScheme.copy(
                primary = primaryColor ?: MessageHandlers.brandPrimary,
                background = secondaryColor ?: MessageHandlers.darkBackground,
                surface = secondaryColor?.copy(alpha = 0.9f) ?: MessageHandlers.darkSurface,
                surfaceVariant = secondaryColor?.copy(alpha = 0.8f) ?: MessageHandlers.darkSurfaceVariant
            )
        }
        else  -> {
            // Only primary can be overridden in the light theme. secondaryColor has no effect
            // here.
            lightScheme.copy(
                primary = primaryColor ?: MessageHandlers.brandPrimary
            )
        }
    }

    // Синхронизация цветов статус-бара и навигационной панели с темой.
    // LocalView.current возвращает android.view.View — используем context как Activity.
    val view = LocalView.current
    // Preview and edit mode have no Activity window, so the status bar setup is skipped there.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so the bar icons follow each theme
        // change.
        SideEffect {
            // This cast throws if the view's context is not directly an Activity, for example a
            // wrapped context.
            val activity = view.context as Activity
            val window   = activity.window

            // Управление цветом иконок статус-бара и навигационной панели
            val isAppearanceLight = !darkTheme && !isHighContrast // true = тёмные иконки на светлом фоне
            // Light appearance (dark icons) is used only for the plain light theme. The high
            // contrast scheme is built with lightColorScheme, yet it still gets light icons, as
            // the dark theme does.
            val insetsController = WindowCompat.getInsetsController(window, view)
            insetsController.isAppearanceLightStatusBars = isAppearanceLight
            insetsController.isAppearanceLightNavigationBars = isAppearanceLight
        }
    }

    // Прокидываем DranevioColors — для HC темы всегда highContrastColors
    val dranevioColors = when {
        // This selection must mirror the order of the colorScheme branches: high contrast first,
        // then dark. Unlike the colorScheme, dynamicColor and the colour overrides never change
        // DranevioColors.
        isHighContrast -> highContrastColors
        darkTheme      -> darkColors
        else           -> lightColors
    }

    // DranevioColors is provided outside MaterialTheme, so both LocalDranevioColors and
    // MaterialTheme.dranevioColors are available to all content.
    CompositionLocalProvider(LocalDranevioColors provides dranevioColors) {
        // This passes only colorScheme, which keeps the default Material 3 typography and shapes.
        MaterialTheme(
            colorScheme = colorScheme,
            // typography и shapes — значения M3 по умолчанию
            content = content
        )
    }
}

/** Проверяет, совпадает ли фон схемы с фоном высококонтрастной темы. */
fun ColorScheme.matchesPrimary(): Boolean =
    background == MessageHandlers.highContrastBackground
