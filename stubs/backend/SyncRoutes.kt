// Stands in for the sync endpoints of the portal (menus, labels, fonts, settings, timers,
// reports) and of the app API (updates, posted data), for tests on localhost.
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Serves what data/sync holds and keeps what the app posts, so a test can read it back.
 *
 * A module file (kiosk.json, settings.json, timers.json, updates.json, users.json) holds
 * {"version": ..., "results": {...}}; the version is the module's ETag. A request that already
 * names the current version gets no data. "{base}" in a file stands for this server's address,
 * so file URLs point back at it; data/sync/files is served under /files/.
 */
class SyncRoutes(private val dataDir: File) {
    /** Print reports posted to the portal, by id (a report posted twice is kept once). */
    val printReports = ConcurrentHashMap<String, JsonObject>()
    /** Every reporting body the portal received (print, media, EPC, users, presets). */
    val reportBodies = CopyOnWriteArrayList<JsonObject>()
    /** Bodies posted to the app API's sync. */
    val postedSyncs = CopyOnWriteArrayList<JsonObject>()
    /** EPC lists posted to the app API. */
    val postedEpcs = CopyOnWriteArrayList<JsonObject>()
    /** Module names the app reported as synced. */
    val successfulSyncs = CopyOnWriteArrayList<String>()

    private val gson = Gson()

    fun register(server: HttpServer) {
        server.createContext("/api/v2.0/sync/query") { portalModule(it, "kiosk") }
        server.createContext("/api/v2.0/sync/querysetting") { portalModule(it, "settings") }
        server.createContext("/api/v2.0/sync/querytimer") { portalModule(it, "timers") }
        server.createContext("/api/v1.0/sync/successsync") { exchange ->
            exchange.requestHeaders.getFirst("appModuleName")?.let { successfulSyncs.add(it) }
            portalReply(exchange, 202, null)
        }
        server.createContext("/api/v1.0/sync/report") { report(it) }
        server.createContext("/api/v2.0/sync/report/printing") { printing(it) }
        server.createContext("/goops/updates") { appModule(it, "updates") }
        server.createContext("/common/updates") { appModule(it, "users") }
        server.createContext("/goops/sync") { exchange ->
            postedSyncs.add(body(exchange))
            appReply(exchange, 200, "success", null)
        }
        server.createContext("/goops/supplier/encodedtags/list/update") { exchange ->
            postedEpcs.add(body(exchange))
            appReply(exchange, 200, "success", null)
        }
        server.createContext("/api/v1.0/terminal/releaseNotes") { releaseNotes(it) }
        server.createContext("/files/") { file(it) }
    }

    /** The notes releasenotes.json holds for the requested app version, if any. */
    private fun releaseNotes(exchange: HttpExchange) {
        val version = exchange.requestURI.rawQuery?.split("&")
            ?.firstOrNull { it.startsWith("appVersion=") }?.substringAfter("=")
            ?.let { java.net.URLDecoder.decode(it, "UTF-8") }
        val file = File(dataDir, "sync/releasenotes.json")
        val notes = if (file.isFile && version != null) JsonParser.parseString(file.readText()).asJsonObject.get(version) else null
        val results = JsonObject()
        results.addProperty("appVersion", version)
        results.add("releaseNoteTemplate", notes)
        portalReply(exchange, 200, results)
    }

    private fun module(exchange: HttpExchange, name: String): JsonObject? {
        val file = File(dataDir, "sync/$name.json")
        if (!file.isFile) return null
        val base = "http://" + (exchange.requestHeaders.getFirst("Host") ?: "localhost") + "/"
        return JsonParser.parseString(file.readText().replace("{base}", base)).asJsonObject
    }

    /** Portal modules: the client sends its ETag as epochDate. */
    private fun portalModule(exchange: HttpExchange, name: String) {
        val data = module(exchange, name) ?: return portalReply(exchange, 200, null)
        val version = data.get("version").asString
        val known = body(exchange).get("epochDate")?.takeIf { !it.isJsonNull }?.asString
        if (known == version) return portalReply(exchange, 200, null)
        exchange.responseHeaders.add("Etag", version)
        portalReply(exchange, 200, data.get("results"))
    }

    /** App API modules: the client sends its ETag in the etag header; an unchanged one gets 304. */
    private fun appModule(exchange: HttpExchange, name: String) {
        body(exchange)
        val data = module(exchange, name) ?: return appReply(exchange, 200, "success", null)
        val version = data.get("version").asString
        if (exchange.requestHeaders.getFirst("etag") == version) {
            exchange.sendResponseHeaders(304, -1)
            exchange.close()
            return
        }
        exchange.responseHeaders.add("Etag", version)
        appReply(exchange, 200, "success", data.get("results"))
    }

    /** Keeps the posted reports; a print report without an id is refused with 8700. */
    private fun report(exchange: HttpExchange) {
        val body = body(exchange)
        reportBodies.add(body)
        val reports = body.getAsJsonArray("reportingArray") ?: JsonArray()
        val complete = reports.all { it.isJsonObject && it.asJsonObject.has("id") }
        if (complete) reports.forEach { printReports[it.asJsonObject.get("id").asString] = it.asJsonObject }
        val results = JsonObject()
        results.add("itemReporting", JsonObject().apply { addProperty("errorCode", if (complete) 0 else 8700) })
        portalReply(exchange, 200, results)
    }

    /** The kept print reports dated within fromDate..toDate (ISO-8601 text compared by its first 19 characters). */
    private fun printing(exchange: HttpExchange) {
        val request = body(exchange)
        val from = request.get("fromDate")?.asString?.take(19) ?: ""
        val to = request.get("toDate")?.asString?.take(19) ?: "9999"
        val labeling = JsonArray()
        printReports.values.filter {
            val date = it.get("date")?.takeIf { d -> !d.isJsonNull }?.asString?.take(19) ?: return@filter false
            date in from..to
        }.forEach { posted ->
            val report = posted.deepCopy()
            // The portal names two of the posted fields differently in what it returns.
            report.remove("fullname")?.let { report.add("fullName", it) }
            report.remove("userPublicID")?.let { report.add("userPublicId", it) }
            labeling.add(report)
        }
        val results = JsonObject()
        results.add("labelingInfoArray", labeling)
        results.add("epcInfoArray", JsonArray())
        portalReply(exchange, 200, results)
    }

    private fun file(exchange: HttpExchange) {
        val root = File(dataDir, "sync/files").canonicalFile
        val file = File(root, exchange.requestURI.path.removePrefix("/files/")).canonicalFile
        if (!file.path.startsWith(root.path) || !file.isFile) {
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
            return
        }
        exchange.sendResponseHeaders(200, file.length())
        exchange.responseBody.use { out -> file.inputStream().use { it.copyTo(out) } }
    }

    private fun body(exchange: HttpExchange): JsonObject {
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        return if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
    }

    private fun portalReply(exchange: HttpExchange, statusCode: Int, results: JsonElement?) {
        val reply = JsonObject()
        reply.addProperty("statusCode", statusCode)
        reply.add("results", results)
        send(exchange, 200, reply)
    }

    private fun appReply(exchange: HttpExchange, code: Int, status: String, results: JsonElement?) {
        val reply = JsonObject()
        reply.addProperty("status", status)
        reply.add("results", results)
        send(exchange, code, reply)
    }

    private fun send(exchange: HttpExchange, code: Int, reply: JsonObject) {
        val bytes = gson.toJson(reply).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
