// Stands in for the app's backend (the portal and the orders host) in tests and in the start
// command: one HTTP server on 127.0.0.1, seeded from the files in stubs/backend/data.
package stubs.backend

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

/**
 * Starts on a free local port with the start, sync, prepping and store configuration routes. The app reaches it
 * through its own server setting: a custom server URL (Environment.newCustomEnvironment(baseUrl)),
 * as the server URL dialog saves it.
 */
class BackendServer(dataDir: File = defaultDataDir()) {
    val start = StartRoutes(dataDir)
    val sync = SyncRoutes(dataDir)
    val prepping = PreppingRoutes(dataDir)
    val config = ConfigRoutes(dataDir)
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    init {
        start.register(server)
        sync.register(server)
        prepping.register(server)
        config.register(server)
        server.start()
    }

    /** The server's address, ending in a slash, as the app's base URLs do. */
    val baseUrl: String
        get() = "http://127.0.0.1:" + server.address.port + "/"

    fun stop() = server.stop(0)

    companion object {
        /** stubs/backend/data, found from the module directory or the project root. */
        fun defaultDataDir(): File =
            listOf(File("../stubs/backend/data"), File("stubs/backend/data")).first { it.isDirectory }
    }
}
