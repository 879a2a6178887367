package pigeon

import messaging.BinaryMessenger
import webview.ProxyCodec

/** One call to the Dart side on channel [name]: encodes the message and hands on the decoded reply. */
class PigeonCall(val messenger: BinaryMessenger, val name: String, val codec: ProxyCodec, val taskQueue: Any?) {
    fun send(message: Any?, reply: (Any?) -> Unit) {
        messenger.send(name, codec.encodeMessage(message)) { reply(codec.decodeMessage(it)) }
    }
}

/** An error the Dart side replied with. */
class PigeonError(val code: String, message: String?, val details: Any?) : Exception(message)
