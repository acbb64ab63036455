// Stands in for the inventory service (goventory) of the daily production reports, for tests on
// localhost: keeps the inventories the app uploads and lists them back.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.util.concurrent.CopyOnWriteArrayList

class InventoryRoutes {
    /** Uploaded inventories: the info part (inventory.json) with the details part under "details". */
    val uploadedInventories = CopyOnWriteArrayList<JsonObject>()

    fun register(server: HttpServer) {
        server.createContext("/goventory/") { exchange ->
            val path = exchange.requestURI.path
            when {
                path.endsWith("/inventory") -> upload(exchange)
                path.endsWith("/inventorylist") -> reply(exchange, JsonObject().apply {
                    add("inventories", JsonArray())
                })
                path.endsWith("/inventorytemplates") -> reply(exchange, JsonArray())
                else -> reply(exchange, JsonObject())
            }
        }
    }

    /** A multipart body of JSON and CSV parts; the JSON parts are the info and the details. */
    private fun upload(exchange: HttpExchange) {
        val contentType = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val boundary = contentType.substringAfter("boundary=", "")
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val jsonParts = body.split("--$boundary")
            .map { it.substringAfter("\r\n\r\n", "").trim() }
            .filter { it.startsWith("{") }
            .map { JsonParser.parseString(it).asJsonObject }
        val info = jsonParts.firstOrNull() ?: JsonObject()
        jsonParts.getOrNull(1)?.let { info.add("details", it) }
        uploadedInventories.add(info)
        reply(exchange, JsonObject().apply {
            addProperty("status", 0)
            addProperty("statusMessage", "OK")
            addProperty("inventoryFileId", uploadedInventories.size)
        })
    }

    private fun reply(exchange: HttpExchange, result: com.google.gson.JsonElement) {
        val bytes = JsonObject().apply {
            add("result", result)
            addProperty("status", "success")
        }.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
