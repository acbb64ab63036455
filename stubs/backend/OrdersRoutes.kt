// Stands in for the delivery orders service of the orders host (SubwayService OrdersForPeriod and
// UpdateProviderOrders), for tests on localhost: serves the orders it is given and keeps the
// status changes posted to it.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.util.concurrent.CopyOnWriteArrayList

class OrdersRoutes {
    /** The orders OrdersForPeriod answers with. */
    val orders = CopyOnWriteArrayList<JsonObject>()
    /** The POS configuration values OrdersForPeriod answers with (orderNotificationURL, the base of an order's page). */
    val posConfigValues = CopyOnWriteArrayList<JsonObject>()
    /** Posted status changes: the status from the path under "status", with the posted body. */
    val statusUpdates = CopyOnWriteArrayList<JsonObject>()

    fun register(server: HttpServer) {
        server.createContext("/SubwayService/Store/") { exchange ->
            val path = exchange.requestURI.path
            when {
                path.endsWith("/OrdersForPeriod") -> reply(exchange, JsonObject().apply {
                    add("orders", JsonArray().apply { orders.forEach { add(it) } })
                    add("posConfigValues", JsonArray().apply { posConfigValues.forEach { add(it) } })
                })
                path.contains("/UpdateProviderOrders/") -> {
                    val body = JsonParser.parseString(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
                    body.addProperty("status", path.substringAfterLast("/").toInt())
                    statusUpdates.add(body)
                    reply(exchange, JsonObject().apply {
                        addProperty("status", 0)
                        addProperty("statusMessage", "OK")
                        add("data", JsonArray().apply {
                            body.get("orderIds").asString.split(",").forEach { id ->
                                add(JsonObject().apply {
                                    addProperty("orderId", id)
                                    addProperty("status", 0)
                                    addProperty("statusMessage", "OK")
                                })
                            }
                        })
                    })
                }
                else -> reply(exchange, JsonObject())
            }
        }
    }

    private fun reply(exchange: HttpExchange, reply: JsonObject) {
        val bytes = reply.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
