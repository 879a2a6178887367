/*
 * Receives WebView client callbacks and posts each one to the view's thread as a TaskRunnable
 * tagged 6 to 9, carrying the client, the view and the callback's two arguments; the test expects
 * these to reach the Dart side's WebViewClient channels in call order.
 */
package webview

import android.net.http.SslError
import android.os.Message
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.background.tasks.TaskRunnable

/** The WebViewClient Android's WebView calls; each event is passed to the Dart side through [api]. */
class WebViewApi(val api: ClientApi) : WebViewClient() {
    override fun onFormResubmission(view: WebView, dontResend: Message, resend: Message) {
        // The step waits in the view's message queue, so the test sees nothing sent until the main
        // looper runs.
        view.post(TaskRunnable(this, view, dontResend, resend, 6))
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        view.post(TaskRunnable(this, view, handler, error, 7))
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // In the test, kind 8 reaches the Dart channel named onReceivedRequestError, not
        // onReceivedError.
        view.post(TaskRunnable(this, view, request, error, 8))
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        view.post(TaskRunnable(this, view, request, errorResponse, 9))
    }
}

/** The Dart-side WebViewClient API, reached through [registrar]. */
class ClientApi(val registrar: ProxyRegistrar)
