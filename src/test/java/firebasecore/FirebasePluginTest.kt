/*
 * Initialises two named Firebase apps through FirebasePlugin and checks that each Task returns the
 * name and options it was given, that the apps exist under those names, and that the Dart-side
 * name lands in the shared mappedNames table.
 */
package firebasecore

import app.background.tasks.finished
import com.google.firebase.FirebaseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FirebasePluginTest {
    @Test
    fun initializesNamedApps() {
        val plugin = FirebasePlugin(RuntimeEnvironment.getApplication())
        val shop = FirebaseOptionsData("key-1", "1:11:android:aa", "11", "shop", "https://shop.example", "shop-bucket", "UA-1", "dartShop")
        // Null optional fields must come back null in the result.
        val news = FirebaseOptionsData("key-2", "1:22:android:bb", null, "news", null, null, null, null)

        assertEquals(FirebaseAppResult("shop", shop), finished(plugin.initializeApp("shop", shop)).result)
        assertEquals(FirebaseAppResult("news", news), finished(plugin.initializeApp("news", news)).result)
        assertEquals("dartShop", FirebasePlugin.mappedNames["shop"])
        assertEquals("shop-bucket", FirebaseApp.getInstance("shop").options.storageBucket)
        assertEquals("key-2", FirebaseApp.getInstance("news").options.apiKey)

        // A name already initialised fails the task; a null mapped name leaves the earlier one.
        val again = finished(plugin.initializeApp("shop", news.copy(mappedName = null)))
        // The second call for shop fails with IllegalStateException instead of replacing the app.
        assertTrue(again.exception is IllegalStateException)
        assertEquals("dartShop", FirebasePlugin.mappedNames["shop"])
    }
}
