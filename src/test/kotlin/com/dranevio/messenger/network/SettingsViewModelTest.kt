package com.dranevio.messenger.network

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsViewModelTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val tokens = TokenManager(context)

    @Test
    fun themeChoiceOutlivesTheViewModel() {
        val first = SettingsViewModel(tokens, ThemePreferences(context))
        assertTrue(first.isDarkTheme.value)
        first.setThemeMode(DranevioThemeMode.HELLO_KITTY)
        first.setPrimaryColor(Color(0xFFE57373))
        first.setMessageCornerRadius(40f)      // beyond the slider's range
        first.setWallpaperUrl("content://media/wall/7")

        val next = SettingsViewModel(tokens, ThemePreferences(context))
        assertEquals(DranevioThemeMode.HELLO_KITTY, next.themeMode.value)
        assertTrue(next.isKittyTheme.value)
        assertFalse(next.isDarkTheme.value)
        assertEquals(Color(0xFFE57373), next.primaryColor.value)
        assertEquals(26f, next.messageCornerRadius.value)
        assertEquals("content://media/wall/7", next.wallpaperUrl.value)
    }
}
