/*
 * Checks both directions of the WebView proxy: client callbacks must reach the Dart side as
 * messages on their pigeon channels, and Dart replies must become success or PigeonError results.
 * The first test installs a handler per channel that records the decoded arguments and replies
 * with an empty list, then compares each received argument list with identifiers from the shared
 * InstanceManager.
 */
package webview

import android.app.Activity
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Looper
import android.os.Message
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import engine.DartMessenger
import functions.ResponseHolder
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pigeon.PigeonError

@RunWith(RobolectricTestRunner::class)
class WebViewApiTest {
    @Test
    fun passesClientEventsToDart() {
        val dart = DartMessenger()
        val instances = InstanceManager()
        val registrar = ProxyRegistrar(dart, instances)
        val received = ArrayList<Pair<String, List<*>>>()
        val methods = listOf("onFormResubmission", "onReceivedSslError", "onReceivedRequestError", "onReceivedHttpError")
        for (method in methods) {
            dart.setMessageHandler("dev.flutter.pigeon.webview_flutter_android.WebViewClient.$method") {
                // Arguments arrive as a list of identifiers, because the codec turns each Android
                // object into its InstanceManager number.
                received.add(method to registrar.codec().decodeMessage(it) as List<*>)
                // An empty list is the reply ReplyHandler reads as success.
                registrar.codec().encodeMessage(emptyList<Any>())
            }
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // view.post runs its task only once the view is attached to a window.
        val view = WebView(activity).also { activity.setContentView(it) }
        shadowOf(Looper.getMainLooper()).idle()
        // Registered first, so the client gets identifier 0; in the first message the view then
        // gets 1 and the two Messages 2 and 3 as they are encoded.
        val client = WebViewApi(ClientApi(registrar)).also { instances.addInstance(it) }
        val messages = listOf(Message.obtain(), Message.obtain())
        val handler = object : SslErrorHandler() {}
        val sslError = SslError(SslError.SSL_EXPIRED, SslCertificate("a", "b", "", ""), "https://a")
        // A dynamic proxy supplies a WebResourceRequest whose methods all return null; only its
        // identity matters here.
        val request = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ -> null } as WebResourceRequest
        val error = object : WebResourceError() {
            override fun getErrorCode() = -8
            override fun getDescription() = "timeout"
        }
        val response = WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null)
        client.onFormResubmission(view, messages[0], messages[1])
        client.onReceivedSslError(view, handler, sslError)
        client.onReceivedError(view, request, error)
        client.onReceivedHttpError(view, request, response)
        // A client that the instance manager does not hold sends nothing.
        WebViewApi(ClientApi(registrar)).onFormResubmission(view, messages[0], messages[1])
        assertTrue(received.isEmpty())
        // Running the main looper sends the four posted events; received would otherwise stay
        // empty.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(methods, received.map { it.first })
        val sent = listOf(listOf(messages[0], messages[1]), listOf(handler, sslError), listOf(request, error), listOf(request, response))
        // Identifiers decode as JSON numbers, so they are widened to Long before comparing.
        assertEquals(
            sent.map { (listOf(client, view) + it).map(instances::getIdentifier) },
            received.map { (_, args) -> args.map { (it as Number).toLong() } }
        )
    }

    @Test
    fun repliesReachTheResponse() {
        // Each call builds a fresh ResponseHolder, feeds one reply through ReplyHandler and
        // returns the stored Result.
        fun reply(message: Any?) = ResponseHolder(4).also { ReplyHandler(it, 1)(message) }.result!!
        assertTrue(reply(emptyList<Any>()).isSuccess)
        val error = reply(listOf("bad-url", "The url is bad", "https://x")).exceptionOrNull() as PigeonError
        assertEquals(listOf("bad-url", "The url is bad", "https://x"), listOf(error.code, error.message, error.details))
        // A null reply, as when no handler answers a channel, becomes a channel-error failure.
        assertEquals("channel-error", (reply(null).exceptionOrNull() as PigeonError).code)
    }
}
