/*
 * Tests SettingsViewModel. Theme, colour, corner radius and wallpaper set on one instance are read
 * back by a second instance built on a fresh ThemePreferences, so they persist. For profile edits,
 * checking one's own username in another case stays Idle without any request, while checking a
 * taken name makes exactly one request and reports Taken. updateProfile reports an error for a
 * taken username and saves the other fields, leaving the username unchanged when it is null.
 */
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
import com.dranevio.messenger.network.UsernameAvailabilityState as UsernameAvailability
import testing.StandIn
import testing.awaitUntil

@RunWith(RobolectricTestRunner::class)
class SettingsViewModelTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val tokens = TokenManager(context)

    @Test
    fun themeChoiceOutlivesTheViewModel() {
        val first = SettingsViewModel(tokens, ThemePreferences(context))
        // Dark is the theme before any choice is stored.
        assertTrue(first.isDarkTheme.value)
        first.setThemeMode(DranevioThemeMode.HELLO_KITTY)
        first.setPrimaryColor(Color(0xFFE57373))
        // It comes back as 26f in the second instance.
        first.setMessageCornerRadius(40f)      // beyond the slider's range
        first.setWallpaperUrl("content://media/wall/7")

        val next = SettingsViewModel(tokens, ThemePreferences(context))
        assertEquals(DranevioThemeMode.HELLO_KITTY, next.themeMode.value)
        // HELLO_KITTY sets isKittyTheme and clears isDarkTheme.
        assertTrue(next.isKittyTheme.value)
        assertFalse(next.isDarkTheme.value)
        assertEquals(Color(0xFFE57373), next.primaryColor.value)
        assertEquals(26f, next.messageCornerRadius.value)
        assertEquals("content://media/wall/7", next.wallpaperUrl.value)
    }

    @Test
    fun profileEditKeepsOwnNameUncheckedAndRefusesATakenOne() {
        // Touching StandIn.messenger installs the server routes and points the app at the server
        // before any account is registered.
        StandIn.messenger
        val me = TestAccounts.signedIn(tokens)
        val rival = TestAccounts.register("rival")
        val vm = SettingsViewModel(tokens, ThemePreferences(context))
        vm.load()
        awaitUntil { vm.state.value is SettingsState.Success }
        assertEquals(me.username, (vm.state.value as SettingsState.Success).user.username)

        // The request count lets the check below prove that only the rival's name reached the
        // server.
        val before = StandIn.server.requests.size
        // Own name, compared ignoring case, is settled at once as Idle without a server call.
        vm.checkUsername(me.username.uppercase())
        assertEquals(UsernameAvailability.Idle, vm.usernameAvailability.value)
        vm.checkUsername(rival.username)
        awaitUntil { vm.usernameAvailability.value == UsernameAvailability.Taken }
        assertEquals(before + 1, StandIn.server.requests.size)

        // The "none" marker tells "onError not called yet" apart from a null message.
        var error: String? = "none"
        vm.updateProfile("Renamed", rival.username, null, null, onSuccess = {}, onError = { error = it })
        awaitUntil { error != "none" }
        // The message onError receives when the username is taken.
        assertEquals("Имя пользователя уже занято", error)
        var saved = false
        // A null username leaves the stored name unchanged, as the last assertion shows.
        vm.updateProfile("Renamed", null, "hi there", null, onSuccess = { saved = true }, onError = {})
        awaitUntil { saved && (vm.state.value as SettingsState.Success).user.display_name == "Renamed" }
        assertEquals("hi there", StandIn.server.accounts.getValue(me.id).bio)
        assertEquals(me.username, StandIn.server.accounts.getValue(me.id).username)
    }
}
