// Stands in for the orders host's store configuration endpoints, for tests on localhost: the cloud
// configuration files (the query SubwayService/subventory/FileQuery/{mode}?key=... and the file
// GoVentory/File/{mode}/{key}), held as data/config/files/<key>.json, and a store's account and
// store settings (GoVentory/store/{n}/settings), held in data/config/settings.json.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.URLDecoder

/**
 * The query and file routes look up config/files/<key>.json: the query answers status 0 with zero
 * or one metadata entry, the file route adds the parsed content or answers status error; the store
 * route returns settings.json for any store number, and every reply is HTTP 200.
 */
class ConfigRoutes(dataDir: File) {
    private val files = File(dataDir, "config/files")
    private val settings = File(dataDir, "config/settings.json")

    fun register(server: HttpServer) {
        server.createContext("/SubwayService/subventory/FileQuery/") { exchange ->
            val key = (exchange.requestURI.rawQuery ?: "").split("&")
                .firstOrNull { it.startsWith("key=") }?.let { URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val found = JsonArray()
            key?.let { file(it) }?.let { found.add(metadata(key, it)) }
            send(exchange, JsonObject().apply {
                addProperty("status", 0)
                add("files", found)
            })
        }
        server.createContext("/GoVentory/File/") { exchange ->
            val key = URLDecoder.decode(exchange.requestURI.rawPath.substringAfterLast('/'), "UTF-8")
            val data = file(key)?.let { metadata(key, it).apply { add("file", JsonParser.parseString(it.readText())) } }
            if (data == null) send(exchange, JsonObject().apply { addProperty("status", "error") })
            else success(exchange, JsonObject().apply { add("data", data) })
        }
        server.createContext("/GoVentory/store/") { exchange ->
            success(exchange, JsonObject().apply { add("settings", JsonParser.parseString(settings.readText())) })
        }
    }

    private fun file(key: String): File? = File(files, "$key.json").takeIf { it.isFile }

    /** A file's metadata; its token changes with the file's content. */
    private fun metadata(key: String, file: File) = JsonObject().apply {
        addProperty("key", key)
        addProperty("name", key)
        addProperty("fileName", file.name)
        addProperty("type", "config")
        addProperty("token", file.readText().hashCode().toString())
        addProperty("createdAt", "2024-01-01T00:00:00Z")
        addProperty("updatedAt", "2024-01-01T00:00:00Z")
    }

    private fun success(exchange: HttpExchange, result: JsonElement) = send(exchange, JsonObject().apply {
        addProperty("status", "success")
        add("result", result)
    })

    private fun send(exchange: HttpExchange, reply: JsonObject) {
        val bytes = reply.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
