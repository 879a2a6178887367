package messaging

import java.nio.ByteBuffer

/** Sends messages to the Dart side; the engine hands it in. */
interface BinaryMessenger {
    fun send(channel: String, message: ByteBuffer?, callback: ((ByteBuffer?) -> Unit)?)
}
