// Stands in for the app's backend servers (the reward/task/withdraw/unlock API, the invite-master user API, the
// version check and the app report endpoint), which cannot be reached from here: a plain HTTP server on 127.0.0.1
// that answers every endpoint the app calls from the state of one user kept in memory (BackendState.kt).
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/**
 * [start] runs the server (once per JVM) and points the app's networking at it; [reset] gives back a new user's
 * state. Every answer is `{"code":0,"message":"ok","result":...}`; a refused request answers a non-zero code and a
 * message instead. Paths are the ones the app's services use, whatever host they name.
 */
object StandInServer {

    private val gson = Gson()
    private var server: HttpServer? = null
    private var url = ""
    private var state = BackendState()

    private val routes: Map<String, BackendState.(Request) -> Any?> = mapOf(
        "sign/award" to { sign() },
        "game/money/big/reward" to { claimBigRedbag() },
        "game/money/withdraw/reward" to { checkBigRedbag() },
        "mall/game/cash/list" to { cashList() },
        "mall/game" to { withdraw(it) },
        "task/finish/daily" to { finishTask(it) },
        "task/getHomePageTask" to { tasks() },
        "game/last/time" to { reportTime(it) },
        "game/newcomerRedEnvelope" to { claimNewcomerRedEnvelope() },
        "game/unlock/video/reward" to { unlock(it) },
        "mall/trips" to { mallTips() },
        "game/report/video" to { reportTaskVideo() },
        "game/message" to { gameMessage() },
        "mall/game/new/history" to { history() },
        "game/option/type" to { selectOption(it) },
        "game/circleRedBag/reward" to { claimCircleRedBag() },
        "game/search/video" to { unlockedSets(it) },
        "game/look/video" to { lookVideo(it) },
        "user/master/verify" to { verifyInviteCode(it) },
        "user/master/bind" to { bindMaster(it) },
        "app/version" to { checkVersion(it) },
        "app/config" to { config() },
    )

    /**
     * Starts the server on a free port the first time, sets the system property `hjtd.server.url` (read by
     * BaseNetwork) to its address and returns that address.
     */
    @Synchronized
    fun start(): String {
        if (server == null) {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            http.createContext("/") { answer(it) }
            http.executor = Executors.newSingleThreadExecutor { Thread(it, "stand-in-server").apply { isDaemon = true } }
            http.start()
            server = http
            url = "http://127.0.0.1:${http.address.port}/"
        }
        System.setProperty("hjtd.server.url", url)
        return url
    }

    /** Forgets everything the user did: back to a new user's coins, tasks and withdrawals. */
    @Synchronized
    fun reset() {
        state = BackendState()
    }

    /** Makes [version] the newest version the version check knows of, until [reset]. */
    @Synchronized
    fun setLatestVersion(version: String) {
        state.latestVersion = version
    }

    @Synchronized
    private fun respond(request: Request): String? {
        val route = routes[request.path] ?: return null
        val result = try {
            state.route(request)
        } catch (e: Refusal) {
            return gson.toJson(mapOf("code" to e.code, "message" to e.message))
        }
        return gson.toJson(mapOf("code" to 0, "message" to "ok", "result" to result))
    }

    private fun answer(exchange: HttpExchange) {
        try {
            val json = respond(Request.of(exchange))
            val bytes = (json ?: """{"code":404,"message":"no such path"}""").toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(if (json == null) 404 else 200, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        } finally {
            exchange.close()
        }
    }
}

/** A request: its path, its query and form parameters, its JSON body and the app version from the common params. */
internal class Request(val path: String, val params: Map<String, String>, val json: JsonObject?, val version: String) {

    fun string(key: String): String? =
        params[key] ?: json?.get(key)?.takeIf { it.isJsonPrimitive }?.asString

    fun long(key: String): Long = string(key)?.toLongOrNull() ?: throw Refusal(1, "参数错误：$key")

    fun int(key: String): Int = long(key).toInt()

    fun ints(key: String): List<Int> =
        json?.get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt } ?: throw Refusal(1, "参数错误：$key")

    companion object {
        fun of(exchange: HttpExchange): Request {
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
            val json = if (type.contains("json") && body.isNotBlank()) JsonParser.parseString(body).asJsonObject else null
            val form = if (type.contains("form-urlencoded")) decode(body) else emptyMap()
            return Request(
                exchange.requestURI.path.removePrefix("/"),
                decode(exchange.requestURI.rawQuery ?: "") + form,
                json,
                exchange.requestHeaders.getFirst("version") ?: "",
            )
        }

        private fun decode(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }.associate {
            val key = it.substringBefore('=')
            val value = it.substringAfter('=', "")
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
    }
}
