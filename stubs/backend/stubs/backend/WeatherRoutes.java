// Stand-in for the OpenWeatherMap API (api.openweathermap.org): answers the two calls the app
// makes, current weather and forecast, from the files in stubs/backend/data/weather.
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class WeatherRoutes implements HttpHandler {

    /** Serves the routes on a free localhost port; the caller stops the returned server. */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data/2.5/", new WeatherRoutes());
        server.start();
        return server;
    }

    public static String baseUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String file = path.endsWith("/weather") ? "weather.json" : path.endsWith("/forecast") ? "forecast.json" : null;
        int status = 200;
        byte[] body;
        if (file == null) {
            status = 404;
            body = "{\"cod\":\"404\",\"message\":\"Internal error\"}".getBytes("UTF-8");
        } else if (query == null || !query.contains("appid=") || !query.contains("lat=") || !query.contains("lon=")) {
            status = 401;
            body = "{\"cod\":401,\"message\":\"Invalid API key\"}".getBytes("UTF-8");
        } else {
            // Any appid value is accepted here, and the same file is served whatever the lat, lon
            // or other parameters say. This differs from OpenWeatherMap, which rejects an unknown
            // key with 401 and answers for the requested coordinates.
            body = Files.readAllBytes(data(file).toPath());
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static File data(String name) {
        File f = new File("stubs/backend/data/weather", name);
        return f.exists() ? f : new File("../stubs/backend/data/weather", name);
    }
}
