/*
 * Drives MainActivity's wallpaper and save calls through its single background executor and checks
 * that each callback arrives in call order with ok or error text. finish first drains the
 * executor, then idles the main looper, so results stay empty until the posted callbacks run.
 */
package com.pixel.hd4k.wallpapers

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import channels.ResultCallback
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Each result as "ok:<value>" or "error:<code>"; callbacks must arrive on the UI thread. */
    private val results = ArrayList<String>()
    private val callback = object : ResultCallback {
        override fun success(result: Any?) = record("ok:$result")
        override fun error(code: String, message: String?, details: Any?) = record("error:$code")
        private fun record(result: String) {
            assertEquals(Looper.getMainLooper(), Looper.myLooper())
            results.add(result)
        }
    }

    /** Waits for the background executor, then runs the callbacks it posted to the UI thread. */
    private fun finish(): List<String> {
        // An empty task submitted after the others can only finish once they have, since the
        // executor runs tasks one at a time.
        activity.executor.submit {}.get()
        // Callbacks are posted to the UI thread rather than called from the executor, so none has
        // arrived yet.
        assertTrue(results.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        return results
    }

    @Test
    fun setsWallpapersByTarget() {
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        // A real 4x4 PNG, so the two calls that use it succeed.
        val png = File(activity.cacheDir, "a.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        activity.setWallpaper(png.path, "both", callback)
        activity.setWallpaper(png.path, "lock", callback)
        // Missing file: the third call must fail with FileNotFoundException's class name as the
        // code, while the first two still succeed.
        activity.setWallpaper(File(activity.cacheDir, "missing.png").path, "home", callback)

        assertEquals(listOf("ok:null", "ok:null", "error:java.io.FileNotFoundException"), finish())
        // Robolectric numbers every set from one counter: "both" is 1 (home) and 2 (lock), "lock" is 3.
        val wallpapers = WallpaperManager.getInstance(activity)
        assertEquals(1, wallpapers.getWallpaperId(WallpaperManager.FLAG_SYSTEM))
        assertEquals(3, wallpapers.getWallpaperId(WallpaperManager.FLAG_LOCK))
    }

    @Test
    fun savesImagesToPictures() {
        activity.saveImage("first".toByteArray(), "first.png", callback)
        activity.saveImage("second".toByteArray(), "second.png", callback)
        // The subfolder does not exist, so this write fails while the first two results carry file
        // uris.
        activity.saveImage("third".toByteArray(), "no/such/folder.png", callback)

        val results = finish()
        assertEquals("error:java.io.FileNotFoundException", results[2])
        // Each ok result is a file uri; its path leads back to the written file, whose name and
        // content are checked.
        val saved = results.take(2).map { File(Uri.parse(it.removePrefix("ok:")).path!!) }
        assertEquals(listOf("first.png", "second.png"), saved.map { it.name })
        assertEquals(listOf("first", "second"), saved.map { it.readText() })
    }
}
