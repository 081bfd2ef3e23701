/*
 * Stand-in for the OpenWeatherMap current-weather server (an outside server, not reachable here):
 * an HTTP server on 127.0.0.1 that answers GET /data/2.5/weather for q=City[,Country] or lat/lon
 * (the nearest place) from the places in stubs/host/places.tsv, with the server's error answers for
 * an unknown place or a missing query. Temperatures are in Celsius with units=metric, else Kelvin.
 */
package watchhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {

    private static final int NAME = 0, COUNTRY = 1, LAT = 2, LON = 3, TEMP = 4, PRESSURE = 5,
            HUMIDITY = 6, WIND_SPEED = 7, WIND_DEG = 8, WEATHER_ID = 9, ICON = 10, RAIN = 11, SNOW = 12;

    private final List<String[]> mPlaces = new ArrayList<String[]>();

    private final HttpServer mServer;

    public WeatherServer(File places) throws IOException {
        for (String line : Files.readAllLines(places.toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) mPlaces.add(line.split("\t"));
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/data/2.5/weather", this::handle);
        mServer.start();
    }

    /** The server's address, the form of the weather server setting. */
    public String address() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Every parameter except q, lat, lon and units is ignored, so a request without an appid
        // still gets weather, whereas OpenWeatherMap answers 401 without a key.
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String[] place = null;
        if (query.get("q") != null && !query.get("q").isEmpty()) {
            String[] cityCountry = query.get("q").split(",");
            for (String[] p : mPlaces) {
                if (p[NAME].equalsIgnoreCase(cityCountry[0].trim())
                        && (cityCountry.length < 2 || p[COUNTRY].equalsIgnoreCase(cityCountry[1].trim()))) {
                    place = p;
                    break;
                }
            }
        } else if (query.containsKey("lat") && query.containsKey("lon")) {
            place = nearest(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
        } else {
            answer(exchange, 400, "{\"cod\":\"400\",\"message\":\"Nothing to geocode\"}");
            return;
        }
        if (place == null) {
            answer(exchange, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
            return;
        }
        // Any units value other than metric gives Kelvin, whereas OpenWeatherMap gives Fahrenheit
        // for units=imperial.
        double temp = Double.parseDouble(place[TEMP]) + ("metric".equals(query.get("units")) ? 0 : 273.15);
        StringBuilder json = new StringBuilder();
        json.append(String.format(Locale.ROOT, "{\"coord\":{\"lon\":%s,\"lat\":%s},", place[LON], place[LAT]));
        // Each weather entry has only id and icon, without the main and description fields that
        // OpenWeatherMap also sends.
        json.append(String.format(Locale.ROOT, "\"weather\":[{\"id\":%s,\"icon\":\"%s\"}],", place[WEATHER_ID], place[ICON]));
        json.append(String.format(Locale.ROOT, "\"main\":{\"temp\":%.2f,\"pressure\":%s,\"humidity\":%s},",
                temp, place[PRESSURE], place[HUMIDITY]));
        json.append(String.format(Locale.ROOT, "\"wind\":{\"speed\":%s,\"deg\":%s},", place[WIND_SPEED], place[WIND_DEG]));
        if (Double.parseDouble(place[RAIN]) > 0) json.append("\"rain\":{\"3h\":" + place[RAIN] + "},");
        if (Double.parseDouble(place[SNOW]) > 0) json.append("\"snow\":{\"3h\":" + place[SNOW] + "},");
        json.append(String.format(Locale.ROOT, "\"sys\":{\"country\":\"%s\"},\"name\":\"%s\",\"cod\":200}",
                place[COUNTRY], place[NAME]));
        answer(exchange, 200, json.toString());
    }

    /** The place nearest to lat, lon, by distance on the sphere. */
    private String[] nearest(double lat, double lon) {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String[] p : mPlaces) {
            double pLat = Math.toRadians(Double.parseDouble(p[LAT])), qLat = Math.toRadians(lat);
            double cos = Math.sin(pLat) * Math.sin(qLat) + Math.cos(pLat) * Math.cos(qLat)
                    * Math.cos(Math.toRadians(Double.parseDouble(p[LON]) - lon));
            double distance = Math.acos(Math.max(-1, Math.min(1, cos)));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = p;
            }
        }
        return best;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
