package com.dranevio.messenger.network

import kotlinx.coroutines.runBlocking
import testing.StandIn

/** A user registered through the stand-in's REST, acted as with an explicit bearer header. */
internal data class TestAccount(val id: Int, val username: String, val token: String, val refreshToken: String) {
    val bearer: String get() = "Bearer $token"
}

internal object TestAccounts {
    fun register(prefix: String = "user"): TestAccount = runBlocking {
        StandIn.messenger  // the chat, friend and post routes are installed with it
        val name = StandIn.uniqueName(prefix)
        val api = RetrofitClient.getInstance()
        check(api.register(mapOf("username" to name, "password" to "secret1", "display_name" to name)).isSuccessful)
        val login = api.login(mapOf("username" to name, "password" to "secret1")).body()!!
        TestAccount(StandIn.server.account(name)!!.id, name, login.token, login.refreshToken)
    }

    /** A new user who is also the one the app is signed in as. */
    fun signedIn(tokens: TokenManager, prefix: String = "me"): TestAccount =
        register(prefix).also { tokens.saveTokens(it.token, it.refreshToken) }
}
