// Robolectric 4.18.1's WallpaperManager shadow names this API 36 type, which android-all 15 lacks.
package android.app.wallpaper

class WallpaperDescription
