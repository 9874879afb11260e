package com.weather.livewallpaper;

import static com.solvefen.adpps.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvefen.adpps.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PreviewWallpaperActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private ActivityController<PreviewWallpaper_Activity> open(int fondo, String weather) {
        RuntimeEnvironment.getApplication().getSharedPreferences("WeatherLiveWallpaper_preferences", 0)
                .edit().putString("weather", weather).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewWallpaper_Activity.class)
                .putExtra("fondo", fondo);
        return Robolectric.buildActivity(PreviewWallpaper_Activity.class, intent).setup();
    }

    @Test
    public void opensWithItsViewsOnAPredefinedBackground() {
        PreviewWallpaper_Activity activity = open(2, "01d").get();
        LinearLayout fondo = activity.findViewById(R.id.ll_fondo);
        assertNotNull(activity.findViewById(R.id.img_btn_set));
        assertNotNull(activity.findViewById(R.id.banner));
        assertEquals(R.mipmap.fondo_pred_2, shadowOf(fondo.getBackground()).getCreatedFromResId());
        ImageView efecto = activity.findViewById(R.id.img_efecto);
        waitFor(() -> efecto.getDrawable() != null);
        activity.findViewById(R.id.img_btn_cancel).performClick();
    }
}
