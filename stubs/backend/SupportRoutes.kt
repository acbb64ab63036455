// Stands in for the orders host's support endpoints, for tests on localhost: the support
// notification (SubwayService/subventory/Notification, multipart: info.json and a zip of logs)
// and the e-mailing of a report (common/stores/{storeKey}/email, multipart: email JSON and files).
// It keeps what it receives.
package stubs.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayInputStream
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipInputStream

class SupportRoutes {
    /** A received support notification: its info part and the names of the files in its zip. */
    class Notification(val info: JsonObject, val zipName: String?, val zipEntries: List<String>)

    /** A received e-mail request: the store key of its path, its email part and the attached file names. */
    class Email(val storeKey: String, val email: JsonObject, val fileNames: List<String>)

    val notifications = CopyOnWriteArrayList<Notification>()
    val emails = CopyOnWriteArrayList<Email>()

    fun register(server: HttpServer) {
        server.createContext("/SubwayService/subventory/Notification") { exchange ->
            val parts = parts(exchange)
            val info = parts.firstOrNull { it.name == "info" }?.let { JsonParser.parseString(it.text()).asJsonObject }
            val zip = parts.firstOrNull { it.name == "zipfile" }
            notifications.add(Notification(info ?: JsonObject(), zip?.fileName, zip?.let { zipEntries(it.bytes) } ?: listOf()))
            reply(exchange, JsonObject().apply {
                addProperty("status", 0)
                addProperty("statusMessage", "OK")
            })
        }
        server.createContext("/common/stores/") { exchange ->
            val storeKey = exchange.requestURI.path.removePrefix("/common/stores/").substringBefore("/")
            val parts = parts(exchange)
            val email = parts.firstOrNull { it.name == "email" }?.let { JsonParser.parseString(it.text()).asJsonObject }
            emails.add(Email(storeKey, email ?: JsonObject(), parts.filter { it.name == "files" }.mapNotNull { it.fileName }))
            reply(exchange, JsonObject().apply { addProperty("status", "success") })
        }
    }

    private class Part(val name: String?, val fileName: String?, val bytes: ByteArray) {
        fun text() = bytes.toString(Charsets.UTF_8)
    }

    /** Splits a multipart body by its boundary (ISO-8859-1 keeps one char per byte, so binary parts come back unchanged). */
    private fun parts(exchange: HttpExchange): List<Part> {
        val boundary = (exchange.requestHeaders.getFirst("Content-Type") ?: "").substringAfter("boundary=", "")
        val text = String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1)
        if (boundary.isEmpty()) return listOf()
        return text.split("--$boundary").filter { it.contains("\r\n\r\n") }.map { part ->
            val headers = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            Part(
                Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1),
                Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1),
                content.toByteArray(Charsets.ISO_8859_1)
            )
        }
    }

    private fun zipEntries(bytes: ByteArray): List<String> {
        val names = ArrayList<String>()
        ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                names.add(entry.name)
                entry = zip.nextEntry
            }
        }
        return names
    }

    private fun reply(exchange: HttpExchange, reply: JsonObject) {
        val bytes = reply.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
