/*
 * Checks two pooled task kinds: kind 2 writing crash-report metadata per session into a temporary
 * folder, and AnalyticsWrapper's user-property calls. The first expects a later write for one
 * session to replace its keys and rollouts while other sessions keep theirs; the second expects
 * the last value per property name to win.
 */
package app.background.tasks

import analytics.AnalyticsWrapper
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import java.io.File
import java.nio.file.Files
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashAndAnalyticsTest {
    @Test
    fun writesMetadataPerSession() {
        val metadata = UserMetadata(Files.createTempDirectory("metadata").toFile())
        // Run as the crash-report SDK runs it.
        TaskRunnable(2, "one", metadata, mapOf("user" to "ann", "level" to 3), listOf("rollout-a")).run()
        TaskRunnable(2, "two", metadata, mapOf("user" to "bob", "level" to 4), listOf("rollout-b")).run()
        // Session "one" is written again, so its files must hold cy, 5 and rollout-c rather than
        // ann's values.
        TaskRunnable(2, "one", metadata, mapOf("user" to "cy", "level" to 5), listOf("rollout-c")).run()

        fun read(session: String, name: String) = File(metadata.directory, "$session/$name").readText()
        val one = JSONObject(read("one", "keys"))
        assertEquals(listOf("cy", 5), listOf(one.get("user"), one.get("level")))
        assertEquals("rollout-c", JSONArray(read("one", "rollouts")).get(0))
        assertEquals("bob", JSONObject(read("two", "keys")).get("user"))
        assertEquals("rollout-b", JSONArray(read("two", "rollouts")).get(0))
    }

    @Test
    fun setsUserProperties() {
        val analytics = FirebaseAnalytics()
        val wrapper = AnalyticsWrapper(analytics)
        // A null result is what each property call completes with.
        assertNull(finished(wrapper.setUserProperty("theme", "dark")).result)
        assertNull(finished(wrapper.setUserProperty("plan", "free")).result)
        assertNull(finished(wrapper.setUserProperty("theme", "light")).result)
        // theme was set twice, so only light remains, while plan keeps free.
        assertEquals(mapOf("theme" to "light", "plan" to "free"), analytics.userProperties)
    }
}
