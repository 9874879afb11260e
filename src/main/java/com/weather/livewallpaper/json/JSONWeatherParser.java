/*
 * Turns the text of a weather answer into a Weather that holds only the icon code of the first
 * weather entry.
 */
package com.weather.livewallpaper.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONWeatherParser {

    /**
     * Reads the icon code of the current weather (weather[0].icon).
     */
    public static Weather getWeather(String data) throws JSONException {
        // Null input fails with the same JSONException as malformed JSON, a missing key or an
        // empty array, so callers need only one catch.
        if (data == null)
            throw new JSONException("No weather data");
        Weather weather = new Weather();
        JSONObject current = new JSONObject(data).getJSONArray("weather").getJSONObject(0);
        weather.currentCondition.setIcon(current.getString("icon"));
        return weather;
    }
}
