package webview

import functions.ResponseHolder
import utils.PigeonUtils

/** Hands the Dart side's reply to [response]: an error list, success, or a failure when no reply came. */
class ReplyHandler(val response: ResponseHolder, val kind: Int) : (Any?) -> Unit {
    override fun invoke(reply: Any?) {
        if (reply !is List<*>) {
            response(Result.failure(PigeonUtils.createError("channel-error", "Unable to establish connection on channel.", "")))
        } else if (reply.size > 1) {
            response(Result.failure(PigeonUtils.createError(reply[0] as String, reply[1] as String?, reply[2])))
        } else {
            response(Result.success(Unit))
        }
    }
}
