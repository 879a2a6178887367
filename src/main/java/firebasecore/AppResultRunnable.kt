package firebasecore

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp

/** Pooled step of a FirebasePlugin call; kind 4 reads the app [second] back and completes [third] with it. */
class AppResultRunnable(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 4) {
            val app = second as FirebaseApp
            val options = app.options
            (third as TaskCompletionSource<Any?>).setResult(
                FirebaseAppResult(
                    app.name,
                    FirebaseOptionsData(
                        options.apiKey, options.applicationId, options.gcmSenderId, options.projectId,
                        options.databaseUrl, options.storageBucket, options.gaTrackingId, FirebasePlugin.mappedNames[app.name]
                    )
                )
            )
        }
    }
}
