/*
 * STAND-IN for the app's own backend, which cannot be had here: a small in-process HTTP server on
 * 127.0.0.1 (a free port) that answers the REST endpoints of DranevioApi the app calls, keeping
 * users, passwords, tokens and uploaded files in memory. Not the real server; see README.
 */
package standin

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class StandInServer(private val accessTtlMs: Long = 15 * 60_000L) : AutoCloseable {
    class Reply(val code: Int, val body: Any?, val contentType: String = "application/json")
    class Call(val method: String, val path: String, val query: Map<String, String>, val body: ByteArray,
               val contentType: String?, val userId: Int?, val params: List<String>) {
        fun json(): Map<String, Any?> = if (body.isEmpty()) emptyMap() else
            @Suppress("UNCHECKED_CAST") (Gson().fromJson(String(body), Map::class.java) as Map<String, Any?>)
        fun str(key: String): String? = json()[key]?.toString()
        fun int(i: Int): Int = params[i].toInt()
    }
    private class Route(val method: String, val pattern: Regex, val auth: Boolean, val handler: (Call) -> Reply)

    data class Account(val id: Int, var username: String, var password: String, var display_name: String?,
                       var birthday: String? = null, var bio: String? = null, var avatar_url: String? = null,
                       var last_seen: String? = null, var comments_enabled: Boolean = true,
                       val created_at: String = java.time.Instant.now().toString())

    val gson = Gson()
    private val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val routes = mutableListOf<Route>()
    private val random = SecureRandom()
    private val ids = AtomicInteger(0)
    /** The server's clock; tests move it forward to let access tokens expire. */
    @Volatile var clockOffsetMs = 0L
    fun now() = System.currentTimeMillis() + clockOffsetMs

    val accounts = ConcurrentHashMap<Int, Account>()
    private val accessTokens = ConcurrentHashMap<String, Pair<Int, Long>>()   // token -> (user, expiry)
    private val refreshTokens = ConcurrentHashMap<String, Int>()
    val files = ConcurrentHashMap<String, Pair<String, ByteArray>>()            // name -> (mime, bytes)
    val pushTokens = ConcurrentHashMap<Int, MutableSet<String>>()
    /** The newest release the version endpoint offers; null until one is published. */
    @Volatile var latestRelease: Map<String, Any?>? = null
    /** Every request as "METHOD path", for tests to see what the app sent. */
    val requests: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()  // tests read it while the server appends
    /** Called with "METHOD path" once the reply is made and before it is sent: tests hold a reply back in it. */
    @Volatile var beforeReply: (String) -> Unit = {}

    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/"

    init {
        accountRoutes()
        http.createContext("/") { ex -> handle(ex) }
        http.executor = Executors.newCachedThreadPool()
    }

    fun start(): StandInServer = apply { http.start() }
    override fun close() = http.stop(0)

    fun route(method: String, path: String, auth: Boolean = true, handler: (Call) -> Reply) {
        routes += Route(method, Regex("^" + path.replace(Regex("\\{\\w+\\}"), "([^/]+)") + "$"), auth, handler)
    }

    fun nextId() = ids.incrementAndGet()
    fun ok(body: Any? = mapOf("success" to true)) = Reply(200, body)
    fun error(code: Int, message: String) = Reply(code, mapOf("error" to message))
    fun account(username: String): Account? = accounts.values.firstOrNull { it.username.equals(username, true) }

    fun issueTokens(userId: Int): Map<String, Any> {
        val expiry = now() + accessTtlMs
        // shaped like a JWT, as the app reads the user id from the payload; the server checks its own table
        val b64 = java.util.Base64.getUrlEncoder().withoutPadding()
        val access = b64.encodeToString("""{"alg":"none","typ":"JWT"}""".toByteArray()) + "." +
            b64.encodeToString("""{"userId":$userId,"exp":${expiry / 1000}}""".toByteArray()) + "." + token()
        val refresh = token()
        accessTokens[access] = userId to expiry
        refreshTokens[refresh] = userId
        return mapOf("token" to access, "refreshToken" to refresh, "user" to userJson(accounts.getValue(userId), userId))
    }

    private fun token() = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    /** The user behind a bearer or bare access token, or null when it is unknown or expired. */
    fun userFor(token: String?): Int? {
        val t = token?.removePrefix("Bearer ")?.trim() ?: return null
        val (user, expiry) = accessTokens[t] ?: return null
        return if (expiry > now()) user else null
    }

    fun userJson(a: Account, viewer: Int?): Map<String, Any?> = linkedMapOf(
        "id" to a.id, "username" to a.username, "display_name" to a.display_name, "avatar_url" to a.avatar_url,
        "bio" to a.bio, "birthday" to a.birthday, "last_seen" to a.last_seen, "comments_enabled" to a.comments_enabled, "created_at" to a.created_at,
    ) + extraUserFields(a, viewer)

    /** Relationship fields (friends, blocks, counts) that later parts of the stand-in add. */
    var extraUserFields: (Account, Int?) -> Map<String, Any?> = { _, _ -> emptyMap() }

    fun storeUpload(call: Call, field: String = "file"): String? {
        val part = multipart(call).firstOrNull { it.name == field } ?: return null
        val name = "${nextId()}-${part.filename ?: "file"}"
        files[name] = (part.contentType ?: "application/octet-stream") to part.data
        return "/uploads/$name"
    }

    class Part(val name: String, val filename: String?, val contentType: String?, val data: ByteArray)

    fun multipart(call: Call): List<Part> {
        val boundary = call.contentType?.substringAfter("boundary=", "")?.trim('"') ?: return emptyList()
        if (boundary.isEmpty()) return emptyList()
        val raw = String(call.body, Charsets.ISO_8859_1)
        return raw.split("--$boundary").drop(1).filter { !it.startsWith("--") }.mapNotNull { chunk ->
            val headerEnd = chunk.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
            val headers = chunk.substring(0, headerEnd)
            val data = chunk.substring(headerEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val disposition = headers.lines().firstOrNull { it.startsWith("Content-Disposition", true) } ?: ""
            Part(Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: "",
                Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1),
                headers.lines().firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(":")?.trim(), data)
        }
    }

    private fun accountRoutes() {
        route("POST", "api/register", auth = false) { c ->
            val username = c.str("username")?.trim().orEmpty()
            val password = c.str("password").orEmpty()
            when {
                !username.matches(Regex("^[a-zA-Z0-9_]{3,32}$")) || password.length < 6 -> error(400, "invalid username or password")
                account(username) != null -> error(409, "username taken")
                else -> {
                    val id = nextId()
                    accounts[id] = Account(id, username, password, c.str("display_name")?.ifBlank { null } ?: username,
                        birthday = c.str("birthday"))
                    Reply(201, mapOf("id" to id, "username" to username))
                }
            }
        }
        route("POST", "api/login", auth = false) { c ->
            val a = account(c.str("username")?.trim().orEmpty())
            when {
                a == null -> error(404, "no such user")
                a.password != c.str("password") -> error(401, "wrong password")
                else -> ok(issueTokens(a.id))
            }
        }
        route("GET", "api/users/username-availability", auth = false) { c ->
            val name = c.query["username"].orEmpty()
            if (!name.matches(Regex("^[a-zA-Z0-9_]{3,32}$"))) error(400, "invalid username")
            else ok(mapOf("available" to (account(name) == null)))
        }
        route("POST", "api/refresh", auth = false) { c ->
            val user = c.str("refreshToken")?.let { refreshTokens.remove(it) }
            if (user == null) error(401, "invalid refresh token") else ok(issueTokens(user))
        }
        route("POST", "api/logout") { c ->
            c.str("refreshToken")?.let { refreshTokens.remove(it) }
            accessTokens.entries.removeIf { it.value.first == c.userId && it.key == c.query["__token"] }
            ok(mapOf("success" to true))
        }
        route("GET", "api/users/me") { c -> ok(userJson(accounts.getValue(c.userId!!), c.userId)) }
        route("POST", "api/users/avatar") { c ->
            val url = storeUpload(c) ?: return@route error(400, "no file")
            accounts.getValue(c.userId!!).avatar_url = url
            ok(mapOf("avatar_url" to url))
        }
        route("GET", "uploads/{name}", auth = false) { c ->
            val (mime, data) = files[URLDecoder.decode(c.params[0], "UTF-8")] ?: return@route error(404, "no such file")
            Reply(200, data, mime)
        }
        route("GET", "api/version", auth = false) { _ -> latestRelease?.let { ok(it) } ?: error(404, "no release") }
        route("POST", "api/push/register") { c ->
            val t = c.str("token") ?: return@route error(400, "no token")
            pushTokens.getOrPut(c.userId!!) { ConcurrentHashMap.newKeySet() }.add(t); ok()
        }
        route("POST", "api/push/unregister") { c -> pushTokens[c.userId!!]?.remove(c.str("token")); ok() }
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath.trimStart('/')
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        requests += "${ex.requestMethod} $path"
        val reply = try {
            val match = routes.firstNotNullOfOrNull { r -> r.pattern.find(path)?.takeIf { r.method == ex.requestMethod }?.let { r to it } }
            if (match == null) error(404, "no route") else {
                val (r, m) = match
                val authHeader = ex.requestHeaders.getFirst("Authorization")
                val user = userFor(authHeader)
                if (r.auth && user == null) error(401, "unauthorized") else {
                    val q = query + (authHeader?.removePrefix("Bearer ")?.trim()?.let { mapOf("__token" to it) } ?: emptyMap())
                    r.handler(Call(ex.requestMethod, path, q, ex.requestBody.readBytes(),
                        ex.requestHeaders.getFirst("Content-Type"), user, m.groupValues.drop(1)))
                }
            }
        } catch (e: Exception) {
            error(500, e.toString())
        }
        beforeReply("${ex.requestMethod} $path")
        val bytes = when (val b = reply.body) {
            is ByteArray -> b
            null -> ByteArray(0)
            else -> gson.toJson(b).toByteArray()
        }
        ex.responseHeaders.add("Content-Type", reply.contentType)
        ex.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) } else ex.close()
    }
}
