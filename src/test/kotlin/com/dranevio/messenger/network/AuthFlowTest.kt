/*
 * Runs AuthViewModel and RetrofitClient against StandIn.server to check the auth flow.
 * Registration stores the access and refresh tokens and the user id, and a wrong password gives an
 * error state. A failing avatar upload does not undo a registration, and username checks reject
 * malformed names without a request. An expired access token is refreshed once, while an unknown
 * refresh token ends in 401. All tests share one TokenManager and StandIn.server, so tests that
 * change the server's hooks or clock restore them in finally.
 */
package com.dranevio.messenger.network

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandIn
import testing.awaitUntil

@RunWith(RobolectricTestRunner::class)
class AuthFlowTest {
    private val server = StandIn.server
    private val tokens = TokenManager(ApplicationProvider.getApplicationContext())

    /**
     * Registers with a fixed password and display name, then waits until the state has left both
     * Loading and Idle, so callers see the final Success or Error.
     */
    private fun registered(vm: AuthViewModel, name: String) {
        vm.register(name, "secret1", "Ann")
        awaitUntil { vm.state.value !is AuthState.Loading && vm.state.value !is AuthState.Idle }
    }

    @Test
    fun registerThenLoginStoresBothTokens() {
        tokens.clearTokens()
        val vm = AuthViewModel(tokens)
        val name = StandIn.uniqueName()
        registered(vm, name)
        // The state's text is the failure message, so a failure shows which state was reached.
        assertTrue(vm.state.value.toString(), vm.state.value is AuthState.Success)
        assertNotNull(tokens.refreshToken)
        assertEquals(server.account(name)!!.id, tokens.currentUserId)

        vm.login(name, "wrong-password")
        awaitUntil { vm.state.value is AuthState.Error }
        assertEquals(AuthState.Error("Неверное имя пользователя или пароль"), vm.state.value)
    }

    @Test
    fun aFailedAvatarUploadLeavesTheNewAccountSignedIn() {
        tokens.clearTokens()
        val avatar = java.io.File.createTempFile("avatar", ".png")
        // beforeReply receives each request as method and path before the reply is made; throwing
        // IOException for the avatar upload makes only that request fail.
        server.beforeReply = { if (it == "POST api/users/avatar") throw java.io.IOException("link lost") }
        try {
            val vm = AuthViewModel(tokens)
            vm.register(StandIn.uniqueName(), "secret1", "Ann", avatarFile = avatar)
            awaitUntil { vm.state.value !is AuthState.Loading && vm.state.value !is AuthState.Idle }
            assertTrue(vm.state.value.toString(), vm.state.value is AuthState.Success)
        } finally {
            // Reset so that later tests sharing StandIn.server are not affected.
            server.beforeReply = {}
        }
    }

    @Test
    fun usernameCheckRefusesInvalidWithoutRequestAndReportsTaken() {
        val vm = AuthViewModel(tokens)
        val before = server.requests.size
        // "a-b" is rejected without a network round trip: the state becomes Invalid and the
        // server's request count stays the same.
        vm.checkUsernameAvailability("a-b")
        assertEquals(UsernameAvailabilityState.Invalid, vm.usernameAvailability.value)
        assertEquals(before, server.requests.size)

        val name = StandIn.uniqueName()
        // A separate view model registers the name, so vm's own state is changed only by the
        // availability checks.
        registered(AuthViewModel(tokens), name)
        vm.checkUsernameAvailability(name)
        awaitUntil { vm.usernameAvailability.value == UsernameAvailabilityState.Taken }
        vm.checkUsernameAvailability(StandIn.uniqueName())
        awaitUntil { vm.usernameAvailability.value == UsernameAvailabilityState.Available }
    }

    @Test
    fun expiredTokenIsRefreshedOnceAndRefusedRefreshGives401() = runBlocking {
        tokens.clearTokens()
        registered(AuthViewModel(tokens), StandIn.uniqueName())
        val oldToken = tokens.token
        try {
            // Moving the server clock an hour ahead expires the stored access token; getMe must
            // still get 200 through a refresh that replaces the token.
            server.clockOffsetMs += 60 * 60_000L          // the access token is now past its expiry
            val me = RetrofitClient.getInstance().getMe()
            assertEquals(200, me.code())
            assertNotEquals(oldToken, tokens.token)

            server.clockOffsetMs += 60 * 60_000L
            // Replacing the refresh token with a value the server never issued makes the refresh
            // fail, so the call ends with 401.
            tokens.saveTokens(tokens.token, "revoked")
            assertEquals(401, RetrofitClient.getInstance().getMe().code())
        } finally { server.clockOffsetMs = 0 }   // the later tests share this stand-in
    }
}
