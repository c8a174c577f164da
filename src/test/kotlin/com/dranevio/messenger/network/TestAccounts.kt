package com.dranevio.messenger.network

import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import testing.StandIn
import testing.awaitUntil
import java.util.concurrent.CopyOnWriteArrayList

/** A user registered through the stand-in's REST, acted as with an explicit bearer header. */
internal data class TestAccount(val id: Int, val username: String, val token: String, val refreshToken: String) {
    val bearer: String get() = "Bearer $token"
}

internal object TestAccounts {
    fun register(prefix: String = "user"): TestAccount = runBlocking {
        StandIn.messenger  // the chat, friend and post routes are installed with it
        val name = StandIn.uniqueName(prefix)
        val api = RetrofitClient.getInstance()
        // Registration must succeed; the tokens come from a separate login, and the id comes from
        // the server's account table.
        check(api.register(mapOf("username" to name, "password" to "secret1", "display_name" to name)).isSuccessful)
        val login = api.login(mapOf("username" to name, "password" to "secret1")).body()!!
        TestAccount(StandIn.server.account(name)!!.id, name, login.token, login.refreshToken)
    }

    /** A new user who is also the one the app is signed in as. */
    fun signedIn(tokens: TokenManager, prefix: String = "me"): TestAccount =
        register(prefix).also { tokens.saveTokens(it.token, it.refreshToken) }

    /** A new user connected on its own socket, recording every event it receives. */
    fun connectedPeer(prefix: String = "peer"): Peer {
        val account = register(prefix)
        // Each peer gets its own SocketManager, apart from the app's singleton.
        val peer = Peer(account.id, account.token, SocketManager())
        // The listener goes on before connecting, so "socket_connected" is recorded.
        peer.socket.addListener { name, data -> peer.received += name to data }
        peer.socket.connect(account.token)
        awaitUntil { peer.received.any { it.first == "socket_connected" } }
        return peer
    }
}

/** The other side of a conversation: a second user's own socket link. */
internal class Peer(val id: Int, val token: String, val socket: SocketManager) {
    /**
     * Copy-on-write, since the socket's thread appends while the test thread reads.
     */
    val received = CopyOnWriteArrayList<Pair<String, Any?>>()
    fun got(event: String, test: (JSONObject) -> Boolean) =
        received.any { (name, data) -> name == event && data is JSONObject && test(data) }
}
