/*
 * Tests PreviewWallpaper_Activity, which open starts with a background number in fondo, an
 * optional photo path in rutaFoto and a weather code stored in the preferences beforehand. The
 * activity shows the background, runs a frame animation in img_efecto chosen by the weather code
 * while vivo is true, and loads a banner. Set saves the choice, broadcasts a refresh and opens the
 * live wallpaper picker, or shows a connection dialog when offline; the picker's result restarts
 * WeatherService and goes home. The After method clears vivo so one test's animation stops posting
 * frames before the next test.
 */
package com.weather.livewallpaper;

import static com.solvefen.adpps.TestSupport.settle;
import static com.solvefen.adpps.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvefen.adpps.TestSupport;
import com.weather.livewallpaper.service.LiveWallpaperService;
import com.weather.livewallpaper.service.WeatherService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewWallpaperActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity reads the weather code from this file and writes posFondo and rutaFoto to it.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("WeatherLiveWallpaper_preferences", Context.MODE_PRIVATE);
    private ActivityController<PreviewWallpaper_Activity> controller;
    private PreviewWallpaper_Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @After
    public void stopAnimation() {
        // The animation keeps running only while vivo is true, so clearing it ends the loop after
        // each test.
        if (activity != null)
            activity.vivo = false;
    }

    private PreviewWallpaper_Activity open(int fondo, String rutaFoto, String weather) {
        // commit writes synchronously, so the code is already stored when the activity reads it
        // during setup.
        prefs.edit().putString("weather", weather).commit();
        Intent intent = new Intent(app, PreviewWallpaper_Activity.class).putExtra("fondo", fondo);
        if (rutaFoto != null)
            intent.putExtra("rutaFoto", rutaFoto);
        // setup takes the activity through creation to a resumed, visible state, so its views and
        // animation exist when this returns.
        controller = Robolectric.buildActivity(PreviewWallpaper_Activity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * Resolves numbered mipmap frame ids; for example sol_%02d with count 10 gives sol_01 to
     * sol_10, and lluvia%d with 8 gives lluvia1 to lluvia8. A name with no resource resolves to 0.
     */
    private static List<Integer> frames(String prefix, int count) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 1; i <= count; i++)
            ids.add(RuntimeEnvironment.getApplication().getResources().getIdentifier(
                    String.format(prefix, i), "mipmap", "com.weather.livewallpaper"));
        return ids;
    }

    private int shownFrame() {
        ImageView efecto = activity.findViewById(R.id.img_efecto);
        // Frames are posted, so the test waits for a drawable before reading which resource
        // created it.
        waitFor(() -> efecto.getDrawable() != null);
        return shadowOf(efecto.getDrawable()).getCreatedFromResId();
    }

    /**
     * Writes an 8x8 PNG into the cache directory so the activity has a real file to decode as its
     * photo background.
     */
    private String photo() throws Exception {
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void opensWithItsViewsOnAPredefinedBackgroundAndTheSunForClearSky() {
        open(2, null, "01d");
        LinearLayout fondo = activity.findViewById(R.id.ll_fondo);
        assertNotNull(activity.findViewById(R.id.img_btn_set));
        assertNotNull(activity.findViewById(R.id.banner));
        // Background 2 is drawn from the resource fondo_pred_2.
        assertEquals(R.mipmap.fondo_pred_2, shadowOf(fondo.getBackground()).getCreatedFromResId());
        // Which frame is showing depends on timing, so any of the ten sun frames is accepted.
        assertTrue(frames("sol_%02d", 10).contains(shownFrame()));
        LinearLayout banner = activity.findViewById(R.id.banner);
        // The banner loads asynchronously; once it has a child, another 100 ms of looper time lets
        // layout finish before sizes and visibility are checked.
        waitFor(() -> banner.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.findViewById(R.id.img_efecto).getHeight() > 0);
        // With the banner added, both buttons must still have a visible area on screen.
        assertTrue(activity.findViewById(R.id.img_btn_cancel).getGlobalVisibleRect(new Rect()));
        assertTrue(activity.findViewById(R.id.img_btn_set).getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void aPhotoBackgroundWithTheRainAnimation() throws Exception {
        open(0, photo(), "10d");
        // A photo path gives a BitmapDrawable background decoded from the file instead of a
        // resource.
        assertTrue(activity.findViewById(R.id.ll_fondo).getBackground() instanceof BitmapDrawable);
        assertTrue(frames("lluvia%d", 8).contains(shownFrame()));
    }

    @Test
    public void anUnknownCodeStartsNoAnimation() {
        open(1, null, "99x");
        // 600 ms gives any animation time to post a frame, so a null drawable shows that none was
        // started.
        settle(600);
        assertNull(((ImageView) activity.findViewById(R.id.img_efecto)).getDrawable());
    }

    @Test
    public void setSavesThePhotoCopyOpensThePickerAndRefreshes() throws Exception {
        open(0, photo(), "13d");
        activity.findViewById(R.id.img_btn_set).performClick();

        // Set stores posFondo 0 for a photo, with rutaFoto pointing at a copy inside the app's
        // folderName directory instead of the picked file.
        assertEquals(0, prefs.getInt("posFondo", -1));
        File copy = new File(prefs.getString("rutaFoto", ""));
        assertTrue(copy.exists());
        assertTrue(copy.getParent().endsWith(activity.getString(R.string.folderName)));
        // The picker is opened for a result, with LiveWallpaperService as the live wallpaper
        // component.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(activity, LiveWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The refresh broadcast is the first one sent; the wallpaper engine rereads its settings
        // when it receives it.
        assertEquals("com.weather.livewallpaper.REFRESH", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void aPhotoThatCantBeCopiedIsSavedFromWhereItWasPicked() throws Exception {
        String picked = photo();
        // A plain file created where the photo folder should be makes the copy impossible.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + app.getString(R.string.folderName));
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        open(0, picked, "01d");
        activity.findViewById(R.id.img_btn_set).performClick();
        // When copying fails, rutaFoto keeps the path the photo was picked from.
        assertEquals(picked, prefs.getString("rutaFoto", null));
    }

    @Test
    public void offlineShowsTheConnectionDialogOnOpenAndOnSetAndSavesNothing() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        open(3, null, "01d");
        // The dialog appears as soon as the activity opens without a network.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("CONNECTION ERROR", shadowOf(first).getTitle().toString());
        first.dismiss();
        activity.findViewById(R.id.img_btn_set).performClick();
        // Set while offline shows the dialog again, saves no posFondo and opens no picker.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(prefs.contains("posFondo"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void thePickersResultRestartsTheWeatherAndGoesHome() {
        open(4, null, "01d");
        activity.findViewById(R.id.img_btn_set).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // Clears services started so far, so the service checked below can only be one started
        // while handling the result.
        shadowOf(app).clearStartedServices();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
        // Nothing starts straight away: the service restart and the home intent arrive later,
        // within the one second of looper time below.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(WeatherService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // The activity finishes after sending the home intent.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelStopsTheAnimationAndGoesBackToTheMenu() {
        open(1, null, "50d");
        assertTrue(frames("niebla_%02d", 14).contains(shownFrame()));
        activity.findViewById(R.id.img_btn_cancel).performClick();
        // Cancel clears vivo itself, without waiting for the After method.
        assertFalse(activity.vivo);
        assertEquals(MenuPrincipal_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Comparing the drawable across two 400 ms settles shows that no new frame replaces it
        // after cancel.
        settle(400);
        ImageView efecto = activity.findViewById(R.id.img_efecto);
        Object last = efecto.getDrawable();
        settle(400);
        assertEquals(last, efecto.getDrawable());
    }

    @Test
    public void leavingWithTheBackKeyStopsTheAnimation() {
        open(1, null, "02d");
        shownFrame();
        activity.onBackPressed();
        // Runs the rest of the lifecycle after back; vivo has to be false once the activity is
        // destroyed.
        controller.pause().stop().destroy();
        assertFalse(activity.vivo);
    }
}
