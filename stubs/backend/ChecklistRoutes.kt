// Stands in for the app API's checklist endpoints (checklist/updates, checklist/update,
// checklist/upload), for tests on localhost.
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Serves the store's checklist data from data/checklist/updates.json ({"version": ..., "result":
 * {...}}: the version is the ETag; a query that names it as its epochDate gets 304) and keeps the
 * device's submitted changes and uploaded media, so a test can read them back.
 */
class ChecklistRoutes(var dataDir: File) {
    /** Bodies of checklist/update: the device's changed rows. */
    val updates = CopyOnWriteArrayList<JsonObject>()
    /** Queries received on checklist/updates. */
    val queries = CopyOnWriteArrayList<JsonObject>()
    /** When set, the next checklist/update is refused (and not kept), as the server does with bad rows. */
    @Volatile var refuseNextUpdate = false
    /** Uploaded media files, as received. */
    val uploads = CopyOnWriteArrayList<ByteArray>()

    private val gson = Gson()

    fun register(server: HttpServer) {
        server.createContext("/checklist/updates") { updates(it) }
        server.createContext("/checklist/update") { exchange ->
            val update = body(exchange)
            if (refuseNextUpdate) {
                refuseNextUpdate = false
                val result = JsonObject().apply { add("errors", com.google.gson.JsonArray().apply { add("refused") }) }
                return@createContext reply(exchange, JsonObject().apply { addProperty("status", "failed"); add("result", result) })
            }
            updates.add(update)
            exchange.responseHeaders.add("etag", version())
            reply(exchange, JsonObject().apply { addProperty("status", "success") })
        }
        server.createContext("/checklist/upload") { exchange ->
            uploads.add(exchange.requestBody.readBytes())
            val result = JsonObject().apply { addProperty("mediaUrl", "http://" + exchange.requestHeaders.getFirst("Host") + "/files/media${uploads.size}") }
            reply(exchange, JsonObject().apply { addProperty("status", "success"); add("result", result) })
        }
    }

    private fun data(): JsonObject = JsonParser.parseString(File(dataDir, "checklist/updates.json").readText()).asJsonObject

    private fun version(): String = data().get("version").asString

    private fun updates(exchange: HttpExchange) {
        val query = body(exchange)
        queries.add(query)
        val data = data()
        val version = data.get("version").asString
        if (query.get("epochDate")?.takeIf { !it.isJsonNull }?.asString == version) {
            exchange.sendResponseHeaders(304, -1)
            exchange.close()
            return
        }
        exchange.responseHeaders.add("etag", version)
        reply(exchange, JsonObject().apply { addProperty("status", "success"); add("result", data.get("result")) })
    }

    private fun body(exchange: HttpExchange): JsonObject {
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        return if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
    }

    private fun reply(exchange: HttpExchange, reply: JsonObject) {
        val bytes = gson.toJson(reply).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
