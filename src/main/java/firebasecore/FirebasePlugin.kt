package firebasecore

import android.content.Context
import app.background.tasks.TaskRunnable
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin

/** Firebase options as the Dart side sends them; [mappedName] is the Dart side's name for the app. */
data class FirebaseOptionsData(
    val apiKey: String,
    val appId: String,
    val messagingSenderId: String?,
    val projectId: String?,
    val databaseUrl: String?,
    val storageBucket: String?,
    val trackingId: String?,
    val mappedName: String?
)

/** An initialised app: its name and the options it holds. */
data class FirebaseAppResult(val name: String, val options: FirebaseOptionsData)

/** Firebase core calls from the Dart side, run on the plug-in's thread pool. */
class FirebasePlugin(val context: Context) {
    companion object {
        /** Dart-side names of the apps, by app name. */
        val mappedNames = HashMap<String, String>()
    }

    fun initializeApp(name: String, options: FirebaseOptionsData): Task<FirebaseAppResult> {
        val completion = TaskCompletionSource<FirebaseAppResult>()
        FlutterFirebasePlugin.cachedThreadPool.execute(TaskRunnable(4, name, this, options, completion))
        return completion.task
    }
}
