/*
 * Hands each user-property call from the Dart side to the shared Firebase thread pool as a kind-3
 * TaskRunnable, giving it a completion source whose Task is returned at once, so callers wait on
 * that Task.
 */
package analytics

import app.background.tasks.TaskRunnable
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.analytics.FirebaseAnalytics
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin

/** Analytics calls from the Dart side, run on the plug-in's thread pool. */
class AnalyticsWrapper(val analytics: FirebaseAnalytics) {
    fun setUserProperty(name: String, value: String): Task<Any?> {
        val completion = TaskCompletionSource<Any?>()
        FlutterFirebasePlugin.cachedThreadPool.execute(TaskRunnable(3, name, this, value, completion))
        return completion.task
    }
}
