/*
 * Fetches over plain HTTP. getWeatherData asks for the weather at given coordinates and decodes
 * the body as UTF-8, and getImage asks for an icon by its code. Both go through get, which turns
 * every failure into a logged null.
 */
package com.weather.livewallpaper.json;

import android.util.Log;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the current weather and its icons from the weather server, whose base URL is the
 * "weather.url" setting.
 */
public class WeatherHttpClient {
    private static final String DEFAULT_URL = "http://localhost:8089/";

    /**
     * The body of the current-weather answer for those coordinates, or null when it can't be had.
     */
    public String getWeatherData(double lat, double lon) {
        // Coordinates go in as double's toString text, so 51.5 and -0.12 give lat=51.5&lon=-0.12.
        byte[] body = get("weather?lat=" + lat + "&lon=" + lon);
        return body != null ? new String(body, StandardCharsets.UTF_8) : null;
    }

    public byte[] getImage(String code) {
        return get("img/" + code + ".png");
    }

    private byte[] get(String path) {
        HttpURLConnection connection = null;
        try {
            // The base URL is read on each request, so a changed property applies from the next
            // call; it must end with a slash because the path is appended directly.
            connection = (HttpURLConnection) new URL(System.getProperty("weather.url", DEFAULT_URL) + path).openConnection();
            // getInputStream throws for HTTP error statuses, so a 404 answer also ends as null.
            try (InputStream in = connection.getInputStream()) {
                return IOUtils.toByteArray(in);
            }
        } catch (Exception e) {
            Log.e("AVISO_SERVICE", "ERROR --> " + e.getMessage());
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
