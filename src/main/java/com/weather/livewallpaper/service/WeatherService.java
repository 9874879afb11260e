/*
 * Runs a started, sticky service that, once both the GPS and network location providers are
 * enabled, launches one background task. The task polls the clock in a loop and, whenever the hour
 * differs from the hour saved in shared preferences, fetches weather for the last known network
 * location and saves its icon code. The volatile flag vivo is shared between threads: the main
 * thread sets it in onStartCommand and clears it in onDestroy, and the task thread keeps looping
 * while it is true. Results reach the rest of the program only through the preferences file, under
 * the keys hours and weather.
 */
package com.weather.livewallpaper.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;

import com.weather.livewallpaper.json.JSONWeatherParser;
import com.weather.livewallpaper.json.Weather;
import com.weather.livewallpaper.json.WeatherHttpClient;

import java.sql.Time;

import org.json.JSONException;

public class WeatherService extends Service {

    /**
     * Set true on each start and false on destroy, and read by the background loop on every pass;
     * volatile makes the main thread's write visible to that thread, so destroy can end the loop.
     */
    volatile boolean vivo = false;

    /**
     * The one weather task of this service; a later start while it loops starts no other.
     */
    JSONWeatherTask task;


    @Override
    public void onCreate() {
        Log.e("AVISO_SERVICE", "Servicio creado...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("AVISO_SERVICE", "Servicio iniciado...");
        vivo = true;
        // Each provider check is wrapped separately, so any exception leaves that flag false, and
        // a false flag keeps the task from starting.
        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {}

        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {}

        try{
            Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        }catch (Exception ex){}

        // The weather task is started only when both the GPS and network providers are enabled,
        // and only once per service.
        if(gps_enabled && network_enabled){
            if(task == null){
                task = new JSONWeatherTask();
                task.execute();
            }
        }else{
            if(!gps_enabled){
                Log.e("AVISO_SERVICE", "GPS NO ACTIVADO...");
            }
            if(!network_enabled){
                Log.e("AVISO_SERVICE", "NO TIENE CONEXION A INTERNET...");
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed; the new
        // instance has a null task, so it starts a fresh one if both providers are on.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e("AVISO_SERVICE", "Servicio destruido...");
        // Clearing the flag lets the task's loop exit after its current pass; the task itself is
        // not cancelled here.
        vivo = false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so it returns no binder.
        return null;
    }

    /**
     * Runs the whole polling loop on the AsyncTask background thread; params are never read and
     * the Boolean result is always false.
     */
    private class JSONWeatherTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Coordinates used for the request; they persist across passes, so an exception other than
         * a null location leaves the previous values in place, or 0 on the first pass.
         */
        double lat = 0;
        double lng = 0;
        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        @Override
        protected Boolean doInBackground(String... params) {
            // commit writes synchronously, which keeps the saved hour and code on disk before the
            // next pass and is acceptable because this runs off the main thread.
            prefs = getSharedPreferences("WeatherLiveWallpaper_preferences",
                    Context.MODE_PRIVATE);
            editor = prefs.edit();

            // The fetch runs once per hour change: at 14:59 the stored 14 matches and the pass
            // does nothing, while at 15:00 the 15 differs, is saved and triggers one fetch.
            do{
                Time now = new Time(System.currentTimeMillis());
                int hora = now.getHours();
                if(hora != prefs.getInt("hours", 0)){
                    // The hour is saved before the fetch, so a fetch that fails later in this pass
                    // is not retried within the same hour.
                    editor.putInt("hours", hora);
                    editor.commit();
                    LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
                    Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    // If there is no last known location, nothing is fetched until the next hour.
                    try {
                        lat = location.getLatitude();
                        lng = location.getLongitude();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        // In a do-while, continue jumps straight to the vivo check, skipping the
                        // request for this pass.
                        continue;
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                    Weather weather = new Weather();
                    String data = ( (new WeatherHttpClient()).getWeatherData(lat, lng));

                    // If getWeather throws JSONException, the image request is skipped and weather
                    // keeps the fresh instance made above.
                    try {
                        weather = JSONWeatherParser.getWeather(data);
                        weather.iconData = (new WeatherHttpClient()).getImage(weather.currentCondition.getIcon());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Store the icon code, falling back to clear sky when there is none
                    if(weather.currentCondition.getIcon()!=null){
                        Log.e("AVISO_SERVICE", "WEATHER --> "+weather.currentCondition.getIcon());
                        // The stored value is the raw icon code, such as 02n, not the category
                        // logged below.
                        editor.putString("weather", weather.currentCondition.getIcon());
                        editor.commit();
                        // Each case only writes a log line; a code not listed matches no case but
                        // has already been stored above.
                        switch (weather.currentCondition.getIcon()){
                            case "01d":
                                Log.e("AVISO_SERVICE", "CLIMA SOLEADO (DE DIA)");
                                break;
                            case "01n":
                                Log.e("AVISO_SERVICE", "CLIMA SOLEADO (DE NOCHE)");
                                break;
                            case "02d":
                                Log.e("AVISO_SERVICE", "CLIMA NUBLADO (DE DIA)");
                                break;
                            case "02n":
                                Log.e("AVISO_SERVICE", "CLIMA NUBLADO (DE NOCHE)");
                                break;
                            case "03d":
                                Log.e("AVISO_SERVICE", "CLIMA NUBLADO (DE DIA)");
                                break;
                            case "03n":
                                Log.e("AVISO_SERVICE", "CLIMA NUBLADO (DE NOCHE)");
                                break;
                            case "04d":
                                Log.e("AVISO_SERVICE", "CLIMA NUBLADO (DE DIA)");
                                break;
                            case "04n":
                                Log.e("AVISO_SERVICE", "CLIMA NUBLADO (DE NOCHE)");
                                break;
                            case "09d":
                                Log.e("AVISO_SERVICE", "CLIMA LLUVIA (DE DIA)");
                                break;
                            case "09n":
                                Log.e("AVISO_SERVICE", "CLIMA LLUVIA (DE NOCHE)");
                                break;
                            case "10d":
                                Log.e("AVISO_SERVICE", "CLIMA LLUVIA (DE DIA)");
                                break;
                            case "10n":
                                Log.e("AVISO_SERVICE", "CLIMA LLUVIA (DE NOCHE)");
                                break;
                            case "11d":
                                Log.e("AVISO_SERVICE", "CLIMA LLUVIA (DE DIA)");
                                break;
                            case "11n":
                                Log.e("AVISO_SERVICE", "CLIMA LLUVIA (DE NOCHE)");
                                break;
                            case "13d":
                                Log.e("AVISO_SERVICE", "CLIMA NIEVE (DE DIA)");
                                break;
                            case "13n":
                                Log.e("AVISO_SERVICE", "CLIMA NIEVE (DE NOCHE)");
                                break;
                            case "50d":
                                Log.e("AVISO_SERVICE", "CLIMA NIEBLA (DE DIA)");
                                break;
                            case "50n":
                                Log.e("AVISO_SERVICE", "CLIMA NIEBLA (DE NOCHE)");
                                break;
                        }
                    }else{
                        Log.e("AVISO_SERVICE", "WEATHER --> "+weather.currentCondition.getIcon());
                        editor.putString("weather", "01d");
                        editor.commit();
                    }
                }
            }while(vivo);
            return false;
        }
    }
}
