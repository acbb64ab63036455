// Stands in for the orders host's temperature-log endpoints, for tests on localhost: a store's day
// logs (gotemp/stores/{storeNumber}/templogs, paged) and a log's report as a PDF
// (subtempService/Store/{storeKey}/DownloadMesurementReports), drawn from the log's measurements, and
// a store's valid temperature ranges and its product workflows settings (SubTempService/Store/{n}/ValidRanges
// and .../Settings) from data/templogs/ranges.json.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File

/**
 * Serves the logs of data/templogs/logs.json ({storeNumber: [day log, ...]}) and the ranges of
 * data/templogs/ranges.json ({storeNumber: {"ranges": [range, ...], "products": [{key, enabledPrograms, disabledPrograms}]}}).
 */
class TempLogRoutes(private val dataDir: File) {

    fun register(server: HttpServer) {
        server.createContext("/gotemp/stores/") { exchange ->
            val store = exchange.requestURI.path.removePrefix("/gotemp/stores/").substringBefore("/")
            val query = (exchange.requestURI.query ?: "").split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
            val size = query["pageSize"]?.toIntOrNull() ?: 50
            val index = query["pageIndex"]?.toIntOrNull() ?: 1
            val page = JsonArray().apply { logs(store).drop((index - 1) * size).take(size).forEach { add(it) } }
            val result = JsonObject().apply { add("templogs", page) }
            send(exchange, 200, "application/json", JsonObject().apply { addProperty("status", "success"); add("result", result) }.toString().toByteArray())
        }
        server.createContext("/SubTempService/Store/") { exchange ->
            val (store, route) = exchange.requestURI.path.removePrefix("/SubTempService/Store/").split("/")
            val data = JsonParser.parseString(File(dataDir, "templogs/ranges.json").readText()).asJsonObject.getAsJsonObject(store)
            val reply = when {
                data == null -> JsonObject().apply { addProperty("status", "error") }
                route == "ValidRanges" -> JsonObject().apply {
                    addProperty("status", "success")
                    add("result", JsonObject().apply { add("validRanges", JsonObject().apply { add("ranges", data["ranges"]) }) })
                }
                else -> JsonObject().apply { add("storeSettings", JsonObject().apply { add("products", data["products"]) }) }
            }
            send(exchange, 200, "application/json", reply.toString().toByteArray())
        }
        server.createContext("/subtempService/Store/") { exchange ->
            val request = JsonParser.parseString(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
            val store = exchange.requestURI.path.removePrefix("/subtempService/Store/").substringBefore("/")
            val log = logs(store).firstOrNull { it["id"].asString == request["measurementID"]?.asString }
            if (log == null) send(exchange, 404, "text/plain", "no such log".toByteArray())
            else send(exchange, 200, "application/pdf", pdf(report(store, log)))
        }
    }

    private fun logs(store: String): List<JsonObject> {
        val all = JsonParser.parseString(File(dataDir, "templogs/logs.json").readText()).asJsonObject
        return all.getAsJsonArray(store)?.map { it.asJsonObject } ?: listOf()
    }

    /** The report's lines: the day, then each measuring session with its counts and who measured. */
    private fun report(store: String, log: JsonObject): List<String> {
        val stats = log.getAsJsonObject("measureStats")
        val sessions = stats?.getAsJsonArray("measureStats")?.map { it.asJsonObject } ?: listOf()
        return listOf("Temperature log ${log["displayDate"].asString}", "Store $store") + sessions.map {
            "${it["measureTitle"].asString}: ${it["measuredItems"].asString} of ${it["items"].asString} items measured, " +
                "${it["inRangeItems"].asString} in range, by ${it["user"].asString}"
        }
    }

    /** A one-page PDF (A4, Helvetica) with one line of text each. */
    private fun pdf(lines: List<String>): ByteArray {
        val text = lines.joinToString("\n", "BT /F1 12 Tf 50 790 Td 16 TL\n", "\nET") {
            "(" + it.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj T*"
        }
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length ${text.length} >>\nstream\n$text\nendstream"
        )
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, body -> out.length.also { out.append("${i + 1} 0 obj\n$body\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }

    private fun send(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
