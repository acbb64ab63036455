// Stands in for the prepping endpoints of the app API (goops/preppingsettings,
// goops/weekpreppingpredictionsaverage, goops/preppingcalculationinfo) and for the LiveIQ report page, for tests on localhost.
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

/**
 * Keeps the settings each store posts (its schedule entries: activity, name "type", scheduleId, time,
 * weekday "date" and "products") with a version that is the store's Etag, and answers a settings read
 * with one model per weekday: each schedule's name and products with the share of the day's usage
 * it prepares (the day's schedules of one activity holding a product split it evenly).
 *
 * Suggestions come from data/prepping/usage.json: {store: {product key: [weeks, newest first,
 * each seven daily counts from Sunday]}}; a request averages each weekday over as many weeks as
 * it names date ranges.
 */
class PreppingRoutes(private val dataDir: File) {
    /** Posted settings by store. */
    val settings = ConcurrentHashMap<String, JsonArray>()
    private val versions = ConcurrentHashMap<String, Int>()
    private val gson = Gson()

    fun register(server: HttpServer) {
        server.createContext("/goops/preppingsettings") { exchange ->
            if (exchange.requestMethod == "POST") post(exchange) else read(exchange)
        }
        server.createContext("/goops/weekpreppingpredictionsaverage") { predictions(it) }
        server.createContext("/goops/preppingcalculationinfo/") { calculationInfo(it) }
        server.createContext("/liveiq/") { page(it) }
    }

    /** The LiveIQ bread usage report page (data/liveiq/report.html). */
    private fun page(exchange: HttpExchange) {
        val bytes = File(dataDir, "liveiq/report.html").readBytes()
        exchange.responseHeaders.add("Content-Type", "text/html")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun post(exchange: HttpExchange) {
        val body = body(exchange)
        val store = body.get("storeKey")?.asString ?: return reply(exchange, 400, "error", null)
        settings[store] = body.getAsJsonArray("settings") ?: JsonArray()
        versions.merge(store, 1, Int::plus)
        reply(exchange, 200, "success", JsonArray())
    }

    private fun read(exchange: HttpExchange) {
        val store = exchange.requestURI.path.substringAfterLast("/")
        val entries = settings[store] ?: return reply(exchange, 404, "error", null)
        val version = "$store-${versions[store]}"
        exchange.responseHeaders.add("Etag", version)
        if (exchange.requestHeaders.getFirst("lastRevision") == version) return reply(exchange, 200, "success", JsonArray())
        val models = JsonArray()
        for (day in 1..7) {
            val ofDay = entries.map { it.asJsonObject }.filter { it.get("date")?.asString == day.toString() }
            if (ofDay.isEmpty()) continue
            val model = JsonObject()
            model.addProperty("day", day)
            model.add("preppingArray", slots(ofDay, "Prepping", "preppingId", "preppingTime"))
            model.add("thawingArray", slots(ofDay, "Thawing", "thawingId", "thawingTime"))
            model.add("dailyArray", JsonArray())
            models.add(model)
        }
        reply(exchange, 200, "success", models)
    }

    private fun slots(entries: List<JsonObject>, activity: String, idName: String, timeName: String): JsonArray {
        val ofActivity = entries.filter { it.get("activity")?.asString == activity }
        val holders = HashMap<String, Int>()
        ofActivity.forEach { e -> e.getAsJsonObject("products")?.keySet()?.forEach { holders.merge(it, 1, Int::plus) } }
        val slots = JsonArray()
        ofActivity.forEachIndexed { i, entry ->
            val slot = JsonObject()
            slot.addProperty(idName, i.toString())
            slot.add("scheduleId", entry.get("scheduleId"))
            slot.add(timeName, entry.get("time"))
            slot.add("type", entry.get("type"))
            val products = JsonArray()
            entry.getAsJsonObject("products")?.keySet()?.forEach { key ->
                products.add(JsonObject().apply {
                    addProperty("key", key)
                    addProperty("percentage", 100.0 / (holders[key] ?: 1))
                })
            }
            slot.add("productsArray", products)
            slot.add("manualProducts", JsonArray())
            slots.add(slot)
        }
        return slots
    }

    private fun predictions(exchange: HttpExchange) {
        val body = body(exchange)
        val store = body.get("storeKey")?.asString ?: return reply(exchange, 400, "error", null)
        val weeks = body.getAsJsonArray("dates")?.size() ?: 0
        val file = File(dataDir, "prepping/usage.json")
        val usage = if (file.isFile) JsonParser.parseString(file.readText()).asJsonObject.getAsJsonObject(store) else null
        val results = JsonArray()
        usage?.entrySet()?.forEach { (key, history) ->
            val used = history.asJsonArray.take(weeks).map { it.asJsonArray }
            if (used.isEmpty()) return@forEach
            for (day in 1..7) {
                results.add(JsonObject().apply {
                    addProperty("key", key)
                    addProperty("weekDay", day)
                    addProperty("dailyUsage", used.sumOf { it[day - 1].asDouble } / used.size)
                })
            }
        }
        reply(exchange, 200, "success", results)
    }

    /**
     * goops/preppingcalculationinfo/{store}/{yyyy-MM-dd}: the store's items of
     * data/prepping/calculation.json ({store: [item, ...]}, keys as the app reads them), for the
     * week ending on the first Saturday from the date on.
     */
    private fun calculationInfo(exchange: HttpExchange) {
        val parts = exchange.requestURI.path.trimEnd('/').split("/")
        val date = runCatching { java.time.LocalDate.parse(parts.last()) }.getOrNull() ?: return reply(exchange, 400, "error", null)
        val file = File(dataDir, "prepping/calculation.json")
        val items = if (file.isFile) JsonParser.parseString(file.readText()).asJsonObject.getAsJsonArray(parts[parts.size - 2]) else null
        items ?: return reply(exchange, 404, "error", null)
        val week = JsonObject()
        week.addProperty("weekEndingDate", date.with(java.time.temporal.TemporalAdjusters.nextOrSame(java.time.DayOfWeek.SATURDAY)).toString())
        week.add("calculationInfo", items)
        reply(exchange, 200, "success", week)
    }

    private fun body(exchange: HttpExchange): JsonObject {
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        return if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
    }

    private fun reply(exchange: HttpExchange, code: Int, status: String, results: JsonElement?) {
        val reply = JsonObject()
        reply.addProperty("status", status)
        reply.add("results", results)
        val bytes = gson.toJson(reply).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
