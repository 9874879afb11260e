/*
 * Tests LiveWallpaperService's engine by handing it a Surface that draws into a bitmap and counts
 * posted frames. setUp stores background 3 and weather 13d, creates the engine, writes the surface
 * into WallpaperService.Engine's private mSurfaceHolder and calls onCreate, so the tests can call
 * draw directly. They read the engine's fields (pos, estaoTiempo, the frame bitmaps bmp_eN) and
 * sample pixels to check the background, the effect frame, refresh broadcasts, rotation and that
 * drawing stops when hidden. Native graphics mode is used so pixels drawn on the canvas can be
 * read back.
 */
package com.weather.livewallpaper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest {
    private SharedPreferences prefs;
    private LiveWallpaperService.MyWallpaperEngine engine;
    private Surface surface;

    /** The engine's surface: a bitmap to draw on, counting the frames posted. */
    static class Surface extends BaseSurfaceHolder {
        Bitmap bitmap;
        int posted;

        @Override
        public Canvas lockCanvas() {
            // Each lock wraps the current bitmap, so replacing bitmap changes the target of the
            // next frame.
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // Only counts frames handed back; the pixels stay in bitmap for the tests to read.
            posted++;
        }

        @Override
        public void onUpdateSurface() {
        }

        @Override
        public void onRelayoutContainer() {
        }

        @Override
        public boolean onAllowLockCanvas() {
            return true;
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }
    }

    @Before
    public void setUp() throws Exception {
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        prefs = service.getSharedPreferences("WeatherLiveWallpaper_preferences", Context.MODE_PRIVATE);
        // Background 3 and code 13d are the starting settings for every test; commit stores them
        // before the engine is created.
        prefs.edit().putInt("posFondo", 3).putString("weather", "13d").commit();
        engine = (LiveWallpaperService.MyWallpaperEngine) service.onCreateEngine();
        surface = new Surface();
        // Sized to the engine's screen dimensions so full-screen drawing lands inside the bitmap.
        surface.bitmap = Bitmap.createBitmap(engine.widthpantalla, engine.heightpantalla, Bitmap.Config.ARGB_8888);
        // The engine draws through its own mSurfaceHolder, so the test surface is put there by
        // reflection before onCreate.
        Field holder = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        holder.setAccessible(true);
        holder.set(engine, surface);
        engine.onCreate(surface);
    }

    @Test
    public void drawsTheBackgroundAndTheEffectFrameForTheStoredCode() {
        engine.draw();
        assertEquals(1, surface.posted);
        // Samples a pixel near the bottom centre, where background 3 shows.
        assertEquals(0xFF6A1B9A, surface.bitmap.getPixel(engine.widthpantalla / 2, engine.heightpantalla - 2));
        // Code 13d gives estaoTiempo 3.
        assertEquals(3, engine.estaoTiempo);
        assertNotNull(engine.bmp_e1);
        // The first snow frame: a white flake near the top of the middle.
        assertEquals(0xFFFFFFFF, surface.bitmap.getPixel(engine.widthpantalla * 92 / 180, engine.heightpantalla * 58 / 320));
    }

    @Test
    public void framesAdvanceAndWrapPerEffect() {
        // Worked trace: pos starts at 1 and each draw moves on one frame, so four draws leave pos
        // at 5 with bmp_e4 loaded; the fifth draw wraps to 2, so this effect cycles through four
        // frames.
        for (int i = 0; i < 4; i++)
            engine.draw();
        assertEquals(5, engine.pos);
        assertNotNull(engine.bmp_e4);
        engine.draw();
        assertEquals(2, engine.pos);

        // Switching to 02d without resetting pos: from pos 2, 24 draws reach bmp_e25 with
        // estaoTiempo 1, and the next draw wraps pos back to 2, so this effect has 25 frames.
        prefs.edit().putString("weather", "02d").commit();
        for (int i = 0; i < 24; i++)
            engine.draw();
        assertEquals(1, engine.estaoTiempo);
        assertNotNull(engine.bmp_e25);
        engine.draw();
        assertEquals(2, engine.pos);
    }

    private static File cyanPhoto(File photo) throws Exception {
        Bitmap cyan = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        cyan.eraseColor(0xFF00BCD4);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            cyan.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    private void refreshToPhoto(File photo, String weather) {
        // posFondo 0 selects the photo at rutaFoto as the background.
        prefs.edit().putInt("posFondo", 0).putString("rutaFoto", photo.getPath()).putString("weather", weather).commit();
        // The engine rereads its settings on this broadcast; idling the looper delivers it before
        // the test goes on.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.weather.livewallpaper.REFRESH"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRefreshReloadsTheSettingsAndDrawsThePhoto() throws Exception {
        engine.draw();
        refreshToPhoto(cyanPhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png")), "50n");
        // The refresh resets pos to 1, empties weatherAnterior and drops the loaded frames, so the
        // next draw loads the effect for the new code.
        assertEquals(0, engine.posFondo);
        assertEquals(1, engine.pos);
        assertEquals("", engine.weatherAnterior);
        assertNull(engine.bmp_e1);
        engine.draw();
        // Code 50n gives estaoTiempo 4, and the bottom centre now shows the photo's fill colour.
        assertEquals(4, engine.estaoTiempo);
        assertEquals(0xFF00BCD4, surface.bitmap.getPixel(engine.widthpantalla / 2, engine.heightpantalla - 2));
    }

    @Test
    public void aMissingPhotoLeavesTheEffectAndADeletedOneTheLastBackground() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "later.png");
        // The photo file does not exist yet, and the draw still shows the first snow frame.
        refreshToPhoto(photo, "13d");
        engine.draw();
        assertEquals(0xFFFFFFFF, surface.bitmap.getPixel(engine.widthpantalla * 92 / 180, engine.heightpantalla * 58 / 320));
        // Once written, the photo becomes the background; after it is deleted, the next draw keeps
        // the last background instead of losing it.
        cyanPhoto(photo);
        engine.draw();
        photo.delete();
        engine.draw();
        assertEquals(0xFF00BCD4, surface.bitmap.getPixel(engine.widthpantalla / 2, engine.heightpantalla - 2));
    }

    @Test
    public void afterARotationTheBackgroundFillsTheNewScreen() {
        int width = engine.widthpantalla;
        int height = engine.heightpantalla;
        // After switching to landscape and swapping the bitmap's sides, draw picks up the new
        // screen size, so widthpantalla takes the old height and the background reaches the far
        // corner.
        RuntimeEnvironment.setQualifiers("+land");
        surface.bitmap = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
        engine.draw();
        assertEquals(height, engine.widthpantalla);
        assertEquals(0xFF6A1B9A, surface.bitmap.getPixel(height - 2, width - 2));
    }

    @Test
    public void drawingStopsWhenHidden() {
        // Becoming visible starts repeated drawing on the main looper; 500 ms of looper time gives
        // at least five posted frames.
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int shown = surface.posted;
        assertEquals(true, shown >= 5);
        // Once hidden, another 500 ms adds no frames, so drawing is no longer scheduled.
        engine.onVisibilityChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(shown, surface.posted);
    }
}
