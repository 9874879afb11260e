package android.app.wallpaper;

/**
 * Test shim: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in its method
 * signatures, so WallpaperManager fails to load on SDK 35 without it (robolectric issue 11520).
 * Nothing uses it.
 */
public final class WallpaperDescription {
}
