/*
 * Builds MenuPrincipal_Activity and checks that creating it starts WeatherService, that each of
 * the four background buttons opens PreviewWallpaper_Activity with fondo set to its 1-based number
 * and no photo, and that the photo button opens a picker whose result opens the preview with fondo
 * 0 and the picked path.
 */
package com.weather.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solvefen.adpps.TestSupport;
import com.weather.livewallpaper.service.WeatherService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuPrincipalActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void startsTheWeatherServiceAndOpensThePreviewOfEachChoice() {
        MenuPrincipal_Activity menu = Robolectric.buildActivity(MenuPrincipal_Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(menu);
        // Creating the activity starts the service, and it is the first service recorded.
        assertEquals(WeatherService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());

        int[] botones = {R.id.btn_fondo_1, R.id.btn_fondo_2, R.id.btn_fondo_3, R.id.btn_fondo_4};
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own intent.
        for (int i = 0; i < botones.length; i++) {
            menu.findViewById(botones[i]).performClick();
            Intent preview = shadow.getNextStartedActivity();
            assertEquals(PreviewWallpaper_Activity.class.getName(), preview.getComponent().getClassName());
            assertEquals(i + 1, preview.getIntExtra("fondo", -1));
            assertFalse(preview.hasExtra("rutaFoto"));
        }

        menu.findViewById(R.id.btn_foto).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker returns a file URI; the preview receives its path without the scheme as
        // rutaFoto, with fondo 0 for a photo background.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/playa.jpg")));
        Intent preview = shadow.getNextStartedActivity();
        assertEquals(0, preview.getIntExtra("fondo", -1));
        assertEquals("/sdcard/DCIM/playa.jpg", preview.getStringExtra("rutaFoto"));
    }
}
