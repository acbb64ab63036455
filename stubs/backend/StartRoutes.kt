// Stands in for the endpoints the start path calls on the portal (terminal registration and
// information, account, token refresh, switch location, reset location code, store details,
// unregister, areyoualive) and on the orders host (portal login, brand sign-in by access code or
// partner ID, stores owned, POS configuration, reset access codes, tenants, app settings, licences,
// licence agreement), for tests on localhost. The licence server always refuses.
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the accounts and locations of data/start/accounts.json and the terminals registered to
 * them (by device serial number). Sign-in is not rebuilt: a request that is well formed and names
 * what is held is accepted, anything else is refused with the portal's error codes.
 */
class StartRoutes(dataDir: File) {

    class Terminal(val accountCode: String, var location: JsonObject?)

    /** A brand sign-in: the brand, the locations it opened and how it signed in ("accessCode" or "account"). */
    class Session(val tenant: JsonObject, val locations: List<JsonObject>, val loginType: String)

    private val data: JsonObject = JsonParser.parseString(File(dataDir, "start/accounts.json").readText()).asJsonObject
    private val gson = Gson()

    /** Registered terminals by serial number. */
    val terminals = ConcurrentHashMap<String, Terminal>()
    /** Refresh tokens handed out, with the serial number each belongs to. */
    val refreshTokens = ConcurrentHashMap<String, String>()
    /** Store numbers whose licence agreement was accepted, with the version accepted. */
    val acceptedAgreements = ConcurrentHashMap<String, String>()
    /** Brand sign-ins by the token handed out. */
    val sessions = ConcurrentHashMap<String, Session>()

    fun register(server: HttpServer) {
        server.createContext("/api/areyoualive") { send(it, 200, "YES!".toByteArray(), "text/plain") }
        server.createContext("/api/v1.0/account") { account(it) }
        server.createContext("/api/v1.0/terminal") { terminal(it) }
        server.createContext("/api/v1.0/login/token/refresh") { refresh(it) }
        server.createContext("/api/v1.0/stores/") { storeDetails(it) }
        server.createContext("/common/") { common(it) }
        server.createContext("/goventory/tenants") { tenants(it) }
        server.createContext("/goventory/stores/") { appSettings(it) }
        server.createContext("/SubwayService/subventory/LicenseAgreement") { licenseAgreement(it) }
        server.createContext("/goops/signin") { signIn(it) }
        server.createContext("/SubwayService/subventory/") { subventory(it) }
        server.createContext("/api/v1/terminal/resetLocationCode") { resetLocationCode(it) }
    }

    private fun accountByCode(code: String?): JsonObject? =
        data.getAsJsonArray("accounts").map { it.asJsonObject }
            .firstOrNull { code != null && it.get("code").asString.equals(code.trim(), ignoreCase = true) }

    private fun locations(account: JsonObject): List<JsonObject> =
        account.getAsJsonArray("locations").map { it.asJsonObject }

    private fun locationByNumber(number: String?): JsonObject? =
        data.getAsJsonArray("accounts").flatMap { locations(it.asJsonObject) }
            .firstOrNull { it.get("number").asString == number }

    private fun account(exchange: HttpExchange) {
        val account = accountByCode(exchange.requestHeaders.getFirst("Code"))
            ?: return portalError(exchange, 1000)
        val results = JsonObject()
        results.add("accountId", account.get("accountId"))
        results.add("name", account.get("name"))
        portalReply(exchange, results)
    }

    private fun terminal(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimEnd('/')
        when {
            path.endsWith("/register") -> registerTerminal(exchange)
            path.endsWith("/unregister") -> {
                terminals.remove(exchange.requestHeaders.getFirst("serialNumber") ?: "")
                portalReply(exchange, JsonObject())
            }
            path.endsWith("/switchLocation") -> switchLocation(exchange)
            exchange.requestMethod == "PATCH" -> assignByLocationCode(exchange)
            else -> terminalInfo(exchange)
        }
    }

    /** Registers the serial number when the account code, location number and location code match. */
    private fun registerTerminal(exchange: HttpExchange) {
        val body = body(exchange)
        val serial = body.string("serialNumber")
        val account = accountByCode(body.string("accountCode"))
        if (serial.isNullOrBlank() || account == null) return portalError(exchange, 1000)
        val location = locations(account).firstOrNull {
            it.get("number").asString == body.string("locationNumber")?.trim() &&
                it.get("code").asString == body.string("locationCode")?.trim()
        } ?: return portalError(exchange, 220)
        terminals[serial] = Terminal(account.get("code").asString, location)
        val results = JsonObject()
        results.addProperty("code", 0)
        results.addProperty("serialNumber", serial)
        portalReply(exchange, results)
    }

    private fun terminalInfo(exchange: HttpExchange) {
        val serial = exchange.requestHeaders.getFirst("serialNumber")
        val terminal = terminals[serial ?: ""] ?: return portalError(exchange, 204)
        val location = terminal.location ?: return portalError(exchange, 205)
        portalReply(exchange, terminalResults(terminal, location))
    }

    private fun terminalResults(terminal: Terminal, location: JsonObject): JsonObject {
        val results = JsonObject()
        results.add("accountId", accountByCode(terminal.accountCode)?.get("accountId"))
        results.addProperty("statusId", 1)
        results.add("locationId", location.get("locationId"))
        results.addProperty("noLoginRequired", true)
        results.addProperty("userManagement", 0)
        results.add("users", JsonArray())
        return results
    }

    /** Moves a registered terminal to the location of its account that has the given code. */
    private fun assignByLocationCode(exchange: HttpExchange) {
        val terminal = terminals[exchange.requestHeaders.getFirst("serialNumber") ?: ""]
            ?: return portalError(exchange, 204)
        val code = body(exchange).string("locationCode")
        val account = accountByCode(terminal.accountCode) ?: return portalError(exchange, 1000)
        val location = locations(account).firstOrNull { it.get("code").asString == code }
            ?: return portalError(exchange, 220)
        terminal.location = location
        portalReply(exchange, terminalResults(terminal, location))
    }

    /** Switches the terminal of the bearer token to another location of the same account. */
    private fun switchLocation(exchange: HttpExchange) {
        val number = exchange.requestHeaders.getFirst("storeNumber")
        val entry = terminalOfToken(exchange) ?: return portalError(exchange, 1208, 401)
        val account = accountByCode(entry.value.accountCode) ?: return portalError(exchange, 1000)
        val location = locations(account).firstOrNull { it.get("number").asString == number }
            ?: return portalError(exchange, 220)
        entry.value.location = location
        val results = JsonObject()
        results.addProperty("serialNumber", entry.key)
        portalReply(exchange, results)
    }

    private fun storeDetails(exchange: HttpExchange) {
        val number = exchange.requestURI.path.trimEnd('/').substringAfterLast('/')
        val location = locationByNumber(number) ?: return portalError(exchange, 220)
        val results = JsonObject()
        results.add("locationId", location.get("locationId"))
        results.add("storeNumber", location.get("number"))
        results.add("name", location.get("name"))
        results.add("description", location.get("name"))
        results.add("phoneNumber", location.get("phone"))
        results.add("email", location.get("email"))
        results.add("address", location.get("address"))
        portalReply(exchange, results)
    }

    private fun refresh(exchange: HttpExchange) {
        val body = body(exchange)
        val serial = refreshTokens.remove(body.string("refreshToken") ?: "")
        if (serial == null || serial != body.string("serialNumber")) return portalError(exchange, 1208, 401)
        val location = terminals[serial]?.location ?: return portalError(exchange, 205)
        portalReply(exchange, tokens(serial, location, "token", "refreshToken"))
    }

    /** Orders-host routes under /common/: the portal login paths and the licence server. */
    private fun common(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when {
            path.endsWith("/login") -> login(exchange)
            path.contains("/licenses") -> {
                // The licence server stand-in refuses every request.
                val reply = JsonObject()
                reply.addProperty("status", "error")
                reply.addProperty("message", "Licence refused")
                send(exchange, 403, gson.toJson(reply).toByteArray(), "application/json")
            }
            else -> send(exchange, 404, ByteArray(0), "application/json")
        }
    }

    /**
     * Portal login of a registered terminal: the serial number with the no-login key (64 hex
     * characters) or with a user id and pin. Answers the stores the location holds, without
     * licensing (the licence server refuses), and a token pair.
     */
    private fun login(exchange: HttpExchange) {
        val body = body(exchange)
        val serial = body.string("serialNumber")
        val key = body.string("authenticationKey")
        val wellFormed = !serial.isNullOrBlank() &&
            ((key != null && key.matches(Regex("[0-9a-f]{64}"))) ||
                (!body.string("userPublicID").isNullOrBlank() && !body.string("pin").isNullOrBlank()))
        val location = terminals[serial ?: ""]?.location
        if (!wellFormed || location == null) {
            val error = JsonObject()
            error.addProperty("message", "")
            error.addProperty("externalCode", 1245)
            val results = JsonObject()
            results.add("errors", JsonArray().apply { add(error) })
            val reply = JsonObject()
            reply.add("results", results)
            return send(exchange, 400, gson.toJson(reply).toByteArray(), "application/json")
        }
        val results = tokens(serial!!, location, "nomeToken", "nomeRefreshToken")
        results.add("stores", JsonArray().apply { add(storeEntry(location, data.getAsJsonArray("tenants")[0].asJsonObject)) })
        results.addProperty("isMasterLocationCode", false)
        // The session the sign-in keeps: status 1 with the token, and the rights of the login used.
        results.addProperty("statusCode", 1)
        results.add("token", results.get("nomeToken"))
        addAccessRights(results, if (key != null) "accessCode" else "account", accountSettings = false, masterAccessCode = 0)
        val reply = JsonObject()
        reply.addProperty("statusCode", 200)
        reply.add("results", results)
        send(exchange, 200, gson.toJson(reply).toByteArray(), "application/json")
    }

    /** The location as the sign-in stores it: its number (no prefix), its place, its brand, enabled, without licensing. */
    private fun storeEntry(location: JsonObject, tenant: JsonObject): JsonObject {
        val store = JsonObject()
        store.add("key", location.get("number"))
        store.add("keyStripped", location.get("number"))
        store.add("latitude", location.get("latitude"))
        store.add("longitude", location.get("longitude"))
        store.add("tenantId", tenant.get("tenantId"))
        store.addProperty("subOpsEnabled", true)
        store.add("licensingInfo", JsonObject())
        return store
    }

    /**
     * Brand sign-in (goops/signin, tenant id header): a store of the brand's account with its access
     * code, or with the brand's master access code (all the account's locations), or a partner ID
     * and password with a store of the partner's. Answers the session token, the locations with their
     * access codes and the rights of the login used; anything else is not authorized (status code 0).
     */
    private fun signIn(exchange: HttpExchange) {
        val body = body(exchange)
        val tenant = data.getAsJsonArray("tenants").map { it.asJsonObject }
            .firstOrNull { it.get("tenantId").asString == exchange.requestHeaders.getFirst("tenantId") && it.has("account") }
        val account = tenant?.let { accountByCode(it.get("account").asString) }
        val number = body.string("storeKey")
        val code = body.string("accessCode")
        val all = account?.let { locations(it) } ?: emptyList()
        val partner = tenant?.getAsJsonArray("partners")?.map { it.asJsonObject }?.firstOrNull {
            it.get("partnerId").asString == body.string("username") && it.get("password").asString == body.string("password")
        }
        val opened = when {
            all.none { it.get("number").asString == number } -> emptyList()
            partner != null -> all.filter { location -> partner.getAsJsonArray("stores").any { it.asString == location.get("number").asString } }
                .takeIf { list -> list.any { it.get("number").asString == number } } ?: emptyList()
            code == null -> emptyList()
            code == tenant!!.get("masterAccessCode")?.asString -> all
            else -> all.filter { it.get("number").asString == number && it.get("code").asString == code }
        }
        val results = JsonObject()
        if (opened.isEmpty()) {
            results.addProperty("statusCode", 0)
        } else {
            val token = jwt(opened[0], System.currentTimeMillis() / 1000 + 3600)
            val session = Session(tenant!!, opened, if (partner != null) "account" else "accessCode")
            sessions[token] = session
            results.addProperty("statusCode", 1)
            results.addProperty("token", token)
            storesOwned(results, session)
        }
        val reply = JsonObject()
        reply.addProperty("status", "success")
        reply.add("results", results)
        send(exchange, 200, gson.toJson(reply).toByteArray(), "application/json")
    }

    /** The locations a sign-in opened, with their access codes, and the rights of the login used. */
    private fun storesOwned(results: JsonObject, session: Session) {
        results.add("stores", JsonArray().apply {
            session.locations.forEach { add(storeEntry(it, session.tenant).apply { addProperty("accessCode", it.get("code").asInt) }) }
        })
        addAccessRights(results, session.loginType, session.loginType == "account", session.tenant.get("masterAccessCode")?.asInt ?: 0)
    }

    /** The rights of the login used, as the sign-in keeps them, and the brand's master access code. */
    private fun addAccessRights(results: JsonObject, loginType: String, accountSettings: Boolean, masterAccessCode: Int) {
        val permissions = JsonObject()
        permissions.addProperty("storeSettings", true)
        permissions.addProperty("accountSettings", accountSettings)
        permissions.addProperty("readOnly", false)
        val accessRights = JsonObject()
        accessRights.addProperty("loginType", loginType)
        accessRights.add("permissions", permissions)
        results.add("accessRights", accessRights)
        results.addProperty("masterAccessCode", masterAccessCode)
    }

    /**
     * Orders-host routes of a brand sign-in's token (BasicAuthentication header): ListOfStoresOwned,
     * Store/{n}/POS/Configuration (a location of the session has no POS configuration uploaded) and
     * {n}/{code}/ResetAccessCode (the location gets a new access code) and {masterCode}/ResetMasterAccessCode (the
     * brand gets a new master access code; the reply's master token opens the same session). An unknown token is
     * refused (401).
     */
    private fun subventory(exchange: HttpExchange) {
        val session = sessions[exchange.requestHeaders.getFirst("BasicAuthentication") ?: ""]
            ?: return send(exchange, 401, ByteArray(0), "application/json")
        val opened = session.locations
        val parts = exchange.requestURI.path.trimEnd('/').split('/')
        val location = opened.firstOrNull { it.get("number").asString == parts[parts.size - 3] }
        val reply = JsonObject()
        when {
            parts.last() == "ListOfStoresOwned" -> storesOwned(reply, session)
            parts.last() == "Configuration" && parts[parts.size - 2] == "POS" -> {
                reply.addProperty("status", if (location == null) 1 else 0)
                reply.addProperty("statusMessage", if (location == null) "No configuration for this location" else "OK")
                reply.add("body", JsonObject().apply {
                    addProperty("dateUploaded", "2024-01-01T00:00:00Z")
                    addProperty("data", "")
                })
            }
            parts.last() == "ResetAccessCode" -> {
                val held = opened.firstOrNull { it.get("number").asString == parts[parts.size - 3] && it.get("code").asString == parts[parts.size - 2] }
                    ?: return send(exchange, 400, ByteArray(0), "application/json")
                held.addProperty("code", newCode(held))
                reply.addProperty("accessCode", held.get("code").asInt)
            }
            parts.last() == "ResetMasterAccessCode" -> {
                if (session.tenant.get("masterAccessCode")?.asString != parts[parts.size - 2]) return send(exchange, 400, ByteArray(0), "application/json")
                session.tenant.addProperty("masterAccessCode", newCode(session.tenant, "masterAccessCode"))
                val token = jwt(opened[0], System.currentTimeMillis() / 1000 + 3600)
                sessions[token] = session
                reply.addProperty("status", 0)
                reply.addProperty("masterToken", token)
                reply.addProperty("masterAccessCode", session.tenant.get("masterAccessCode").asInt)
            }
            else -> return send(exchange, 404, ByteArray(0), "application/json")
        }
        send(exchange, 200, gson.toJson(reply).toByteArray(), "application/json")
    }

    /** Portal: gives a location of the terminal's account (storeNumber header) a new location code. */
    private fun resetLocationCode(exchange: HttpExchange) {
        val entry = terminalOfToken(exchange) ?: return portalError(exchange, 1208, 401)
        val account = accountByCode(entry.value.accountCode) ?: return portalError(exchange, 1000)
        val location = locations(account).firstOrNull { it.get("number").asString == exchange.requestHeaders.getFirst("storeNumber") }
            ?: return portalError(exchange, 423)
        location.addProperty("code", newCode(location))
        portalReply(exchange, JsonObject())
    }

    /** A four-digit code other than the current one (a location's code, or the brand's [name]d code). */
    private fun newCode(held: JsonObject, name: String = "code"): String =
        generateSequence { (1000..9999).random().toString() }.first { it != held.get(name).asString }

    /** An unsigned JWT pair naming the location, valid for an hour (refresh: a week). */
    private fun tokens(serial: String, location: JsonObject, tokenName: String, refreshName: String): JsonObject {
        val now = System.currentTimeMillis() / 1000
        val refreshToken = jwt(location, now + 7 * 24 * 3600)
        refreshTokens[refreshToken] = serial
        val results = JsonObject()
        results.addProperty(tokenName, jwt(location, now + 3600))
        results.addProperty(refreshName, refreshToken)
        return results
    }

    private fun jwt(location: JsonObject, exp: Long): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val payload = JsonObject()
        payload.addProperty("exp", exp)
        payload.addProperty("jti", UUID.randomUUID().toString())
        payload.add("store", JsonObject().apply { add("number", location.get("number")) })
        return encoder.encodeToString("{\"alg\":\"none\"}".toByteArray()) + "." +
            encoder.encodeToString(gson.toJson(payload).toByteArray()) + ".stand-in"
    }

    private fun terminalOfToken(exchange: HttpExchange): Map.Entry<String, Terminal>? {
        val token = exchange.requestHeaders.getFirst("BasicAuthentication")?.removePrefix("Bearer ")
            ?: exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            ?: return null
        val payload = try {
            JsonParser.parseString(String(Base64.getUrlDecoder().decode(token.split(".")[1]))).asJsonObject
        } catch (e: Exception) {
            return null
        }
        val number = payload.getAsJsonObject("store")?.get("number")?.asString
        return terminals.entries.firstOrNull { it.value.location?.get("number")?.asString == number }
    }

    private fun tenants(exchange: HttpExchange) {
        val result = JsonObject()
        // The brands as the list shows them, without their sign-in data.
        result.add("tenants", JsonArray().apply {
            data.getAsJsonArray("tenants").forEach { tenant ->
                add(JsonObject().apply { listOf("tenantId", "name", "loginType").forEach { add(it, tenant.asJsonObject.get(it)) } })
            }
        })
        val reply = JsonObject()
        reply.addProperty("status", "success")
        reply.add("result", result)
        send(exchange, 200, gson.toJson(reply).toByteArray(), "application/json")
    }

    /** goventory/stores/{n}/appsettings: the brand configuration held, as a JSON string. */
    private fun appSettings(exchange: HttpExchange) {
        if (!exchange.requestURI.path.endsWith("/appsettings")) {
            return send(exchange, 404, ByteArray(0), "application/json")
        }
        val result = JsonObject()
        result.addProperty("brand", gson.toJson(data.get("brand")))
        val reply = JsonObject()
        reply.addProperty("status", "success")
        reply.add("result", result)
        send(exchange, 200, gson.toJson(reply).toByteArray(), "application/json")
    }

    /** GET: the current version and its document; POST: records the acceptance for the store. */
    private fun licenseAgreement(exchange: HttpExchange) {
        val agreement = data.getAsJsonObject("licenseAgreement")
        if (exchange.requestMethod == "POST") {
            val body = body(exchange)
            val version = body.string("version") ?: ""
            body.getAsJsonArray("stores")?.forEach { acceptedAgreements[it.asString] = version }
            return send(exchange, 200, "{}".toByteArray(), "application/json")
        }
        val base = "http://" + (exchange.requestHeaders.getFirst("Host") ?: "localhost") + "/"
        val reply = JsonObject()
        reply.add("version", agreement.get("version"))
        reply.addProperty("url", agreement.get("url").asString.replace("{base}", base))
        send(exchange, 200, gson.toJson(reply).toByteArray(), "application/json")
    }

    private fun JsonObject.string(name: String): String? =
        get(name)?.takeUnless { it.isJsonNull }?.asString

    private fun body(exchange: HttpExchange): JsonObject {
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        return if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
    }

    private fun portalReply(exchange: HttpExchange, results: JsonElement) {
        val reply = JsonObject()
        reply.addProperty("statusCode", 202)
        reply.add("results", results)
        send(exchange, 200, gson.toJson(reply).toByteArray(), "application/json")
    }

    private fun portalError(exchange: HttpExchange, errorCode: Int, httpCode: Int = 200) {
        val reply = JsonObject()
        reply.addProperty("statusCode", 400)
        reply.addProperty("errorCode", errorCode)
        send(exchange, httpCode, gson.toJson(reply).toByteArray(), "application/json")
    }

    private fun send(exchange: HttpExchange, code: Int, bytes: ByteArray, contentType: String) {
        exchange.responseHeaders.add("Content-Type", contentType)
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
