package app.navigation

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.dranevio.messenger.network.RefreshRequest
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TestAccounts
import com.dranevio.messenger.network.TokenManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandIn
import testing.awaitUntil

@RunWith(RobolectricTestRunner::class)
class SessionLogoutTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun logOutRevokesBothTokensOnTheServerBeforeForgettingThem() {
        val tokens = TokenManager(context)
        val me = TestAccounts.signedIn(tokens)
        val before = StandIn.server.requests.size
        var loggedOut = 0

        logout(tokens, MainScope()) { loggedOut++ }
        awaitUntil { loggedOut == 1 }

        assertTrue(StandIn.server.requests.drop(before).contains("POST api/logout"))
        assertNull(tokens.token)
        assertNull(tokens.refreshToken)
        val api = RetrofitClient.getInstance()
        runBlocking {
            assertEquals(401, api.refreshToken(RefreshRequest(me.refreshToken)).code())
            assertEquals(401, api.getMe(me.bearer).code())
        }
    }
}
