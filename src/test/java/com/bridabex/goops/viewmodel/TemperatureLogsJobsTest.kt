package com.bridabex.goops.viewmodel

import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.server.Environment
import com.bridabex.goops.subventory.SubWayApplication
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

/** Reports (job 38): the temperature-log report lists the store's logs from the orders host and keeps them. */
@RunWith(RobolectricTestRunner::class)
class TemperatureLogsJobsTest {
    private val app = ApplicationProvider.getApplicationContext<SubWayApplication>()
    private lateinit var server: HttpServer
    private val paths = mutableListOf<String>()

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/gotemp/stores/") { exchange ->
                paths.add(exchange.requestURI.path)
                val body = """{"status": "success", "result": {"templogs": [
                    {"DayLogKey": "d1", "id": 7, "pdfFileName": "monday.pdf", "displayDate": "Monday"},
                    {"DayLogKey": "d2", "id": 8, "pdfFileName": "tuesday.pdf", "displayDate": "Tuesday"}]}}""".toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        // As the server URL dialog does: save the server, then rebuild the HTTP client.
        EnvironmentManager.saveSelectedEnvironment(Environment.newCustomEnvironment("http://127.0.0.1:${server.address.port}/"))
        app.reInitHttpClient()
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun theTemperatureLogsOfTheStoreAreListedAndStored() {
        val list = TempLogViewModel(SubWayApplication.injectTempLogRepository())
            .getTempLogList(1, "token", "instance", "1001", "2020-01-01", "2030-01-01", "2020-01-01", "1", "50")!!
            .blockingFirst()

        assertEquals(null, list.error)
        assertEquals(listOf("monday.pdf", "tuesday.pdf"), list.tempLogList!!.map { it.pdfFileName })
        assertEquals(listOf("/gotemp/stores/1001/templogs"), paths)
        val dao = AppDatabase.getAppDatabase(app).agendaDao()
        val end = System.currentTimeMillis() + 10_000
        while (dao.getTempLogs().blockingGet().size < 2 && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(listOf(7, 8), dao.getTempLogs().blockingGet().map { it.id })
    }
}
