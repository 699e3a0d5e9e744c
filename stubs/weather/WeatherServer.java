/*
 * Stand-in for the weather service that the app asks (the weather_url setting), which can't be
 * had here. JDK only: run it as `java stubs/weather/WeatherServer.java`. It serves
 * GET /weather?lat=<lat>&lon=<lon> on port 8089 and answers with the weather (SUNNY, CLOUDY or
 * RAINY) of the nearest place in weather.txt beside it, one "lat lon WEATHER" a line. Start it
 * from the project's folder.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherServer {

    public static void main(String[] args) throws IOException {
        List<String[]> places = Files.readAllLines(Path.of("stubs/weather/weather.txt")).stream()
                .map(String::trim).filter(line -> !line.isEmpty() && !line.startsWith("#"))
                .map(line -> line.split("\\s+")).toList();
        HttpServer server = HttpServer.create(new InetSocketAddress(8089), 0);
        server.createContext("/weather", exchange -> {
            try {
                Map<String, String> query = query(exchange);
                double lat = Double.parseDouble(query.get("lat"));
                double lon = Double.parseDouble(query.get("lon"));
                String[] nearest = places.get(0);
                for (String[] place : places) {
                    if (distance(place, lat, lon) < distance(nearest, lat, lon)) {
                        nearest = place;
                    }
                }
                reply(exchange, 200, nearest[2]);
            } catch (RuntimeException e) {
                reply(exchange, 400, "lat and lon wanted");
            }
        });
        server.start();
        System.out.println("weather stand-in on http://127.0.0.1:8089/weather, " + places.size() + " places");
    }

    private static double distance(String[] place, double lat, double lon) {
        double dLat = Double.parseDouble(place[0]) - lat;
        double dLon = Double.parseDouble(place[1]) - lon;
        return dLat * dLat + dLon * dLon;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv[1]);
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
