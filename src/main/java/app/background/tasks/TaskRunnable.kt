/*
 * Runs background jobs for an Android app from one Runnable class, choosing the job by an integer
 * code given at construction. The first five codes set the wallpaper from a file, save bytes
 * through the activity, write a crash-reporting session, set an analytics user property and
 * initialise a named Firebase app. Code 5 schedules a transport event. The remaining codes forward
 * WebView client callbacks to Dart over Pigeon channels. Results go back through callbacks posted
 * to the UI thread, through TaskCompletionSource objects or through a Completer, depending on the
 * branch.
 */
package app.background.tasks

import callbacks.DoneRunnable
import callbacks.ResultRunnable
import functions.ResponseHolder

import android.app.WallpaperManager
import android.net.http.SslError
import android.os.Looper
import android.os.Message
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import channels.ResultCallback

import analytics.AnalyticsWrapper

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.pixel.hd4k.wallpapers.MainActivity

import transport.Completer

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin

import events.EncodedEvent
import events.EventRecord

import firebasecore.AppResultRunnable
import firebasecore.FirebaseOptionsData
import firebasecore.FirebaseAppResult
import firebasecore.FirebasePlugin

import java.io.File
import java.io.FileInputStream

import pigeon.PigeonCall

import scheduling.EventScheduler
import scheduling.StoreEventRunnable

import utils.PigeonUtils

import webview.ReplyHandler
import webview.WebViewApi

/** Background work item; [kind] selects which task [run] performs with the four stored values. */
class TaskRunnable : Runnable {
    /**
     * Values 0 to 8 each have their own branch in run; any other value, negative ones included,
     * falls through to the HTTP-error WebView branch.
     */
    val kind: Int
    /**
     * The four payload slots are untyped, and each branch casts them to the types it expects. A
     * mismatched argument throws ClassCastException from run, and it does so before any try block,
     * so no callback is told of it.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?

    constructor(kind: Int, first: String?, second: Any?, third: Any?, fourth: Any?) {
        // This constructor only accepts a String (or null) in the first slot.
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * The parameter order differs from the other constructor, with second before first and kind
     * last, so positional callers must match this order exactly.
     */
    constructor(second: Any?, first: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    override fun run() {
        when (kind) {
            // Kind 0: first is the image path, second the activity, third the target screen and
            // fourth the callback.
            0 -> {
                val activity = second as MainActivity
                val path = first as String
                val target = third as String
                val callback = fourth as ResultCallback

                try {
                    // WallpaperManager.getInstance takes the application context, so the manager
                    // does not hold on to the activity.
                    val wallpaperManager = WallpaperManager.getInstance(activity.applicationContext)
                    val file = File(path)
                    // Only "lock" skips the home screen. For "both", setStream runs twice, first
                    // with FLAG_SYSTEM and then with FLAG_LOCK; "home" and any unrecognised
                    // target, such as "all", set only FLAG_SYSTEM.
                    when (target) {
                        "both" -> {
                            // A fresh FileInputStream is opened for each flag because setStream
                            // consumes the stream. The use block closes each stream even when
                            // setStream throws.
                            FileInputStream(file).use { wallpaperManager.setStream(it, null, true, WallpaperManager.FLAG_SYSTEM) }
                            FileInputStream(file).use { wallpaperManager.setStream(it, null, true, WallpaperManager.FLAG_LOCK) }
                        }
                        "home" -> FileInputStream(file).use { wallpaperManager.setStream(it, null, true, WallpaperManager.FLAG_SYSTEM) }
                        "lock" -> FileInputStream(file).use { wallpaperManager.setStream(it, null, true, WallpaperManager.FLAG_LOCK) }
                        else -> FileInputStream(file).use { wallpaperManager.setStream(it, null, true, WallpaperManager.FLAG_SYSTEM) }
                    }
                    // The callback runs on the UI thread after every requested setStream call has
                    // returned.
                    activity.runOnUiThread(DoneRunnable(callback, 1))
                } catch (exception: Exception) {
                    // Any failure, such as a missing file or a rejected image, is reported on the
                    // UI thread instead of escaping the worker thread.
                    activity.runOnUiThread(ErrorRunnable(callback, exception, 1))
                }
            }
            // Kind 1: the activity's saveFile stores the bytes under the filename, and the
            // returned uri is posted to the callback on the UI thread.
            1 -> {
                val activity = second as MainActivity
                val bytes = third as ByteArray
                val filename = first as String
                val callback = fourth as ResultCallback

                try {
                    val uri = activity.saveFile(bytes, filename)
                    activity.runOnUiThread(ResultRunnable(1, callback, uri))
                } catch (exception: Exception) {
                    activity.runOnUiThread(ErrorRunnable(callback, exception, 0))
                }
            }
            // Kind 2 has no try block, so any exception from writeSession propagates to whichever
            // thread runs this task.
            2 -> {
                UserMetadata.writeSession(
                    second as UserMetadata,
                    first as String,
                    third as Map<*, *>,
                    fourth as List<*>
                )
            }
            // Kind 3: every outcome completes the TaskCompletionSource, either with null on
            // success or with the exception, so a caller waiting on its task always sees it
            // finish.
            3 -> {
                val wrapper = second as AnalyticsWrapper
                val propertyName = first as String
                val propertyValue = third as String
                val completion = fourth as TaskCompletionSource<Any?>
                try {
                    wrapper.analytics.setUserProperty(propertyName, propertyValue)
                    completion.setResult(null)
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }
            // Kind 4 builds FirebaseOptions from the Pigeon data, creates the app under the given
            // name, then waits for its result object.
            4 -> {
                val plugin = second as FirebasePlugin
                val name = first as String
                val firebaseOptions = third as FirebaseOptionsData
                val initCompletion = fourth as TaskCompletionSource<FirebaseAppResult>
                try {
                    val options: FirebaseOptions = FirebaseOptions.Builder()
                        .setApiKey(firebaseOptions.apiKey)
                        .setApplicationId(firebaseOptions.appId)
                        .setDatabaseUrl(firebaseOptions.databaseUrl)
                        .setGcmSenderId(firebaseOptions.messagingSenderId)
                        .setProjectId(firebaseOptions.projectId)
                        .setStorageBucket(firebaseOptions.storageBucket)
                        .setGaTrackingId(firebaseOptions.trackingId)
                        .build()
                    // Looper.prepare throws when the current thread already has a looper. That
                    // exception is ignored, so this works on both fresh and reused pool threads.
                    try {
                        Looper.prepare()
                    } catch (e: Exception) {
                        // The thread already has a looper.
                    }

                    // The mapped name is recorded in FirebasePlugin's shared map before
                    // initialisation, keyed by the requested app name.
                    val mappedName = firebaseOptions.mappedName
                    if (mappedName != null) {
                        FirebasePlugin.mappedNames[name] = mappedName
                    }
                    // If initialisation fails, for example because an app with this name already
                    // exists, the exception reaches the outer catch and fails initCompletion.
                    val app: FirebaseApp = FirebaseApp.initializeApp(plugin.context, options, name)
                    val appInit = TaskCompletionSource<Any?>()
                    // AppResultRunnable runs on the plugin's cached pool and is expected to
                    // complete appInit. Tasks.await blocks this thread until that happens, and
                    // Tasks.await throws when called on the main thread.
                    FlutterFirebasePlugin.cachedThreadPool.execute(
                        AppResultRunnable(plugin, app, appInit, 4)
                    )
                    // If appInit failed, Tasks.await throws ExecutionException, which the catch
                    // forwards to initCompletion.
                    val appResult = Tasks.await(appInit.task) as FirebaseAppResult
                    initCompletion.setResult(appResult)
                } catch (exception: Exception) {
                    initCompletion.setException(exception)
                }
            }
            // Kind 5 hands an event to the backend named in the record, then queues it for
            // storage.
            5 -> {
                val schedulable = first as EventRecord
                val backendName = schedulable.backendName
                val callback = third as Completer
                val event = fourth as EncodedEvent
                val scheduler = second as EventScheduler
                try {
                    val backend = scheduler.backendRegistry.getBackend(backendName)
                    // An unregistered backend name is logged and reported to the Completer as an
                    // IllegalArgumentException, and no storage work is queued.
                    if (backend == null) {
                        val error = "Transport backend '$backendName' is not registered"
                        EventScheduler.logger.warning(error)
                        callback.complete(IllegalArgumentException(error))
                    } else {
                        // The backend prepares the event, and the storing is left to the
                        // scheduler's queue. The Completer gets null as soon as the task is
                        // submitted, not after the store has finished.
                        val encoded = backend.prepareEvent(event)
                        scheduler.queue.submit(
                            StoreEventRunnable(scheduler, schedulable, encoded, 1)
                        )
                        callback.complete(null)
                    }
                } catch (e: Exception) {
                    // Other failures, including a rejected submit, are logged with their message
                    // and passed to the Completer.
                    EventScheduler.logger.warning("Error scheduling event " + e.message)
                    callback.complete(e)
                }
            }
            // Kind 6 forwards onFormResubmission with the WebView and both Message objects to
            // Dart.
            6 -> {
                val response = ResponseHolder(4)
                val wrapper = second as WebViewApi
                val webView = first as WebView
                val dontResendMsg = third as Message
                val resendMsg = fourth as Message

                val registrar = wrapper.api.registrar
                val instanceManager = registrar.instanceManager
                // If the wrapper is not registered with the instance manager, an error object is
                // built and no message is sent.
                if (!instanceManager.containsInstance(wrapper)) {
                    PigeonUtils.createError(
                        "missing-instance-error",
                        "Callback to `WebViewClient.onFormResubmission` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    // The arguments are sent in the order wrapper, WebView, then the two Message
                    // objects. ReplyHandler receives the shared ResponseHolder and code 11.
                    val channel = registrar.codec()
                    val pigeonName = "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission"
                    PigeonCall(
                        registrar.binaryMessenger,
                        pigeonName,
                        channel,
                        null
                    ).send(
                        PigeonUtils.listOf(wrapper, webView, dontResendMsg, resendMsg),
                        ReplyHandler(response, 11)
                    )
                }
            }
            // Kind 7 forwards onReceivedSslError with the WebView, SslErrorHandler and SslError.
            7 -> {
                val response = ResponseHolder(4)
                val wrapper = second as WebViewApi
                val webView = first as WebView
                val handler = third as SslErrorHandler
                val error = fourth as SslError

                val registrar = wrapper.api.registrar
                val instanceManager = registrar.instanceManager
                if (!instanceManager.containsInstance(wrapper)) {
                    PigeonUtils.createError(
                        "missing-instance-error",
                        "Callback to `WebViewClient.onReceivedSslError` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    // The same instance check and message flow as kind 6 apply here, and the reply
                    // is handled with code 12.
                    val channel = registrar.codec()
                    val pigeonName = "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError"
                    PigeonCall(
                        registrar.binaryMessenger,
                        pigeonName,
                        channel,
                        null
                    ).send(
                        PigeonUtils.listOf(wrapper, webView, handler, error),
                        ReplyHandler(response, 12)
                    )
                }
            }
            // Kind 8 forwards onReceivedRequestError with the WebView, request and
            // WebResourceError.
            8 -> {
                val response = ResponseHolder(4)
                val wrapper = second as WebViewApi
                val webView = first as WebView
                val request = third as WebResourceRequest
                val error = fourth as WebResourceError

                val registrar = wrapper.api.registrar
                val instanceManager = registrar.instanceManager
                if (!instanceManager.containsInstance(wrapper)) {
                    PigeonUtils.createError(
                        "missing-instance-error",
                        "Callback to `WebViewClient.onReceivedRequestError` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    // Only the channel name, the fourth argument's type and the reply code 8
                    // differ from the SSL branch.
                    val channel = registrar.codec()
                    val pigeonName = "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError"
                    PigeonCall(
                        registrar.binaryMessenger,
                        pigeonName,
                        channel,
                        null
                    ).send(
                        PigeonUtils.listOf(wrapper, webView, request, error),
                        ReplyHandler(response, 8)
                    )
                }
            }
            else -> {
                // The fallback forwards onReceivedHttpError with the WebView, request and error
                // response. It serves every kind outside 0 to 8.
                val response = ResponseHolder(4)
                val wrapper = second as WebViewApi
                val webView = first as WebView
                val request = third as WebResourceRequest
                val errorResponse = fourth as WebResourceResponse

                val registrar = wrapper.api.registrar
                val instanceManager = registrar.instanceManager
                if (!instanceManager.containsInstance(wrapper)) {
                    PigeonUtils.createError(
                        "missing-instance-error",
                        "Callback to `WebViewClient.onReceivedHttpError` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    // The reply is handled with code 1, and the instance check is the same as in
                    // the other WebView branches.
                    val channel = registrar.codec()
                    val pigeonName = "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError"
                    PigeonCall(
                        registrar.binaryMessenger,
                        pigeonName,
                        channel,
                        null
                    ).send(
                        PigeonUtils.listOf(wrapper, webView, request, errorResponse),
                        ReplyHandler(response, 1)
                    )
                }
            }
        }
    }
}
