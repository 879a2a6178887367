// Stand-in for the Dart side of the Flutter engine: each channel is answered by the handler set for it.
package engine

import java.nio.ByteBuffer
import messaging.BinaryMessenger

/** The Dart side: replies to a message with what its channel's handler returns, or null when none is set. */
class DartMessenger : BinaryMessenger {
    private val handlers = HashMap<String, ((ByteBuffer?) -> ByteBuffer?)?>()

    fun setMessageHandler(channel: String, handler: ((ByteBuffer?) -> ByteBuffer?)?) {
        handlers[channel] = handler
    }

    override fun send(channel: String, message: ByteBuffer?, callback: ((ByteBuffer?) -> Unit)?) {
        callback?.invoke(handlers[channel]?.invoke(message))
    }
}
