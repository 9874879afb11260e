/*
 * Stand-in for the weather API, which can't be had here: a small local server. It answers the
 * current weather for lat/lon with the icon code of the nearest place in places.csv, and serves a
 * small image for an icon code. Start: java stubs/weather/WeatherServer.java [port] [places.csv]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class WeatherServer {
    record Place(double lat, double lon, String icon, String name) {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/weather/places.csv");
        List<Place> places = new ArrayList<>();
        for (String line : Files.readAllLines(data)) {
            if (line.isBlank() || line.startsWith("#"))
                continue;
            String[] f = line.split(",");
            places.add(new Place(Double.parseDouble(f[0]), Double.parseDouble(f[1]), f[2].trim(), f[3].trim()));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/weather", exchange -> {
            Map<String, String> query = query(exchange);
            try {
                double lat = Double.parseDouble(query.get("lat"));
                double lon = Double.parseDouble(query.get("lon"));
                Place nearest = places.get(0);
                for (Place place : places)
                    if (distance(place, lat, lon) < distance(nearest, lat, lon))
                        nearest = place;
                send(exchange, 200, "application/json", String.format(java.util.Locale.ROOT,
                        "{\"coord\":{\"lat\":%s,\"lon\":%s},\"name\":\"%s\",\"weather\":[{\"icon\":\"%s\"}]}",
                        lat, lon, nearest.name(), nearest.icon()).getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                send(exchange, 400, "application/json", "{\"message\":\"lat and lon are required\"}".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/img/", exchange -> {
            String code = exchange.getRequestURI().getPath().replaceFirst("^/img/", "").replaceFirst("\\.png$", "");
            BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
            Color color = new Color(code.hashCode() & 0xFFFFFF);
            for (int x = 0; x < 50; x++)
                for (int y = 0; y < 50; y++)
                    image.setRGB(x, y, color.getRGB());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        });
        server.start();
        System.out.println("Weather stand-in on http://127.0.0.1:" + port + "/ with " + places.size() + " places");
    }

    static double distance(Place place, double lat, double lon) {
        return Math.hypot(place.lat() - lat, place.lon() - lon);
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        return query;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
