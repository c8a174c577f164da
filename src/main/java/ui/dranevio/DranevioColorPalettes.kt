package ui.dranevio

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

// ── Тёмная тема ──────────────────────────────────────────────────────────────
val darkColors = DranevioColors(
    bgTop             = MessageHandlers.brandPrimary,          // фон градиент верх
    bgMiddle          = MessageHandlers.backgroundMiddle,      // фон градиент центр
    bgBottom          = MessageHandlers.backgroundBottom,      // фон градиент низ
    sidebarBg         = MessageHandlers.sidebarBackground,     // боковая панель
    chatInputBar      = MessageHandlers.chatInputBar,          // поле ввода чата
    chatSelectedItem  = MessageHandlers.darkOnSurface,         // выбранный элемент меню
    rightBubble       = MessageHandlers.darkOnSurfaceVariant,  // правый пузырь сообщений
    leftBubble        = MessageHandlers.leftBubble,            // левый пузырь сообщений
    dialogBg          = Color(0xFF1C1C1C), // диалоги
    sectionTitle      = MessageHandlers.darkOnSurface,         // заголовки секций
    divider           = MessageHandlers.leftBubble,            // разделители
    pillSelectedBg    = MessageHandlers.pillSelected,
    titleText         = MessageHandlers.titleText,             // заголовки/значения
    mutedText         = MessageHandlers.mutedText,             // вторичный текст
    textDim           = MessageHandlers.textDim,               // тусклый текст
    subtleText        = Color(0x80000000), // 50% чёрный
    searchPlaceholder = Color(0x8C000000), // 55% чёрный
    inputHint         = Color(0xFF2C2C2C), // подсказка в пустом поле ввода
)

// ── Светлая тема ──────────────────────────────────────────────────────────────
val lightColors = DranevioColors(
    bgTop             = MessageHandlers.brandPrimary,
    bgMiddle          = MessageHandlers.backgroundMiddle,
    bgBottom          = MessageHandlers.backgroundBottom,
    sidebarBg         = MessageHandlers.sidebarBackground,
    chatInputBar      = Color(0xFFE8E8EC),
    chatSelectedItem  = Color(0xFF101010),
    rightBubble       = Color(0xFF707070),
    leftBubble        = Color(0xC7000000),
    dialogBg          = Color(0xFFFFFFFF), // диалоги
    sectionTitle      = Color(0xFF101010),
    divider           = Color(0x99000000), // 60% чёрный
    pillSelectedBg    = Color(0x14000000), // 8% чёрный
    titleText         = Color(0x1F000000), // 12% чёрный
    mutedText         = MessageHandlers.mutedText,
    textDim           = MessageHandlers.textDim,
    subtleText        = Color(0x80000000), // 50% чёрный
    searchPlaceholder = Color(0x8C000000), // 55% чёрный
    inputHint         = Color(0xFFFFFFFF),  // подсказка в пустом поле
)

// ── Высококонтрастная тема ────────────────────────────────────────────────────
val highContrastColors = DranevioColors(
    bgTop             = MessageHandlers.highContrastPrimary,
    bgMiddle          = Color(0xFFFF7AA8),
    bgBottom          = MessageHandlers.highContrastPrimary,
    sidebarBg         = MessageHandlers.highContrastPrimary,
    chatInputBar      = MessageHandlers.highContrastSurface,
    chatSelectedItem  = MessageHandlers.highContrastOnSurface,
    rightBubble       = MessageHandlers.highContrastOnSurfaceVariant,
    leftBubble        = Color(0xC73D1828),
    dialogBg          = MessageHandlers.highContrastSecondary, // диалоги
    sectionTitle      = Color.White,
    divider           = Color(0xC7FFFFFF),
    pillSelectedBg    = Color(0x14FFFFFF),
    titleText         = Color(0x29FFFFFF),
    mutedText         = MessageHandlers.highContrastPrimary,
    textDim           = MessageHandlers.textDim,
    subtleText        = Color(0x803D1828),
    searchPlaceholder = Color(0x8C3D1828),
    inputHint         = Color(0xFFFFFFFF), // подсказка в пустом поле
)

// CompositionLocal — value должен быть установлен в DranevioTheme
val LocalDranevioColors = staticCompositionLocalOf<DranevioColors> {
    // Reading the local outside a DranevioTheme provider fails fast with this error instead of
    // yielding a silent default palette. The static local suits a value that changes only when the
    // theme switches, at the cost of recomposing the whole subtree when it does.
    error("LocalDranevioColors не установлен — оберни корневой Composable в DranevioTheme")
}

// Удобный доступ: MaterialTheme.dranevioColors.chatInputBar
val MaterialTheme.dranevioColors: DranevioColors @Composable get() = LocalDranevioColors.current
