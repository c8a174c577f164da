package com.dranevio.messenger.network

import android.content.Context
import android.content.SharedPreferences

/**
 * Appearance choices kept on the device (no server side): theme mode, accent and background
 * colour (ARGB), chat wallpaper URI, bubble corner radius and message text scale.
 */
class ThemePreferences(context: Context) {
    /**
     * The application context is kept, so holding this object never pins an Activity.
     */
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("dranevio_theme", Context.MODE_PRIVATE)

    /** An unknown stored name (from another build) falls back to the default mode. */
    var themeMode: DranevioThemeMode
        get() = prefs.getString(KEY_MODE, null)
            ?.let { name -> DranevioThemeMode.values().firstOrNull { it.name == name } }
            ?: DEFAULT_MODE
        set(value) = prefs.edit().putString(KEY_MODE, value.name).apply()

    var primaryColor: Int
        get() = prefs.getInt(KEY_PRIMARY, DEFAULT_PRIMARY)
        set(value) = prefs.edit().putInt(KEY_PRIMARY, value).apply()

    var backgroundColor: Int
        get() = prefs.getInt(KEY_BACKGROUND, DEFAULT_BACKGROUND)
        set(value) = prefs.edit().putInt(KEY_BACKGROUND, value).apply()

    /** Null means no wallpaper; a blank value is stored as none. */
    var wallpaperUrl: String?
        get() = prefs.getString(KEY_WALLPAPER, null)
        set(value) {
            // Blank input removes the key, so the getter returns null.
            if (value.isNullOrBlank()) prefs.edit().remove(KEY_WALLPAPER).apply()
            else prefs.edit().putString(KEY_WALLPAPER, value).apply()
        }

    var messageCornerRadius: Float
        get() = prefs.getFloat(KEY_RADIUS, DEFAULT_RADIUS)
        set(value) = prefs.edit().putFloat(KEY_RADIUS, value.coerceIn(MIN_RADIUS, MAX_RADIUS)).apply()

    var messageTextScale: Float
        get() = prefs.getFloat(KEY_SCALE, DEFAULT_SCALE)
        set(value) = prefs.edit().putFloat(KEY_SCALE, value.coerceIn(MIN_SCALE, MAX_SCALE)).apply()

    companion object {
        private const val KEY_MODE = "theme_mode"
        private const val KEY_PRIMARY = "primary_color"
        private const val KEY_BACKGROUND = "background_color"
        private const val KEY_WALLPAPER = "wallpaper_url"
        private const val KEY_RADIUS = "message_corner_radius"
        private const val KEY_SCALE = "message_text_scale"

        val DEFAULT_MODE = DranevioThemeMode.DARK
        // ARGB with full alpha exceeds Int.MAX_VALUE; toInt keeps the bits as a negative Int.
        const val DEFAULT_PRIMARY = 0xFF3390EC.toInt()
        const val DEFAULT_BACKGROUND = 0xFF181818.toInt()
        const val DEFAULT_RADIUS = 18f
        const val DEFAULT_SCALE = 1f
        // The ranges the settings sliders offer.
        const val MIN_RADIUS = 8f
        const val MAX_RADIUS = 26f
        const val MIN_SCALE = 0.9f
        const val MAX_SCALE = 1.25f
    }
}
