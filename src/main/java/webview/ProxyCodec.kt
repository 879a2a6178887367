/*
 * Turns messages into UTF-8 JSON bytes and back: each value is wrapped as element 0 of a JSON
 * array, and any object JSON cannot hold travels as its InstanceManager identifier, given on first
 * encoding and reused later.
 */
package webview

import java.nio.ByteBuffer
import org.json.JSONArray
import org.json.JSONObject

/** Messages as JSON text; an object that JSON cannot hold is written as its [instanceManager] identifier. */
class ProxyCodec(val instanceManager: InstanceManager) {
    fun encodeMessage(message: Any?): ByteBuffer = ByteBuffer.wrap(JSONArray().put(toJson(message)).toString().toByteArray())

    /**
     * Identifiers come back as plain numbers, not the objects they stand for, and a null buffer
     * decodes to null.
     */
    fun decodeMessage(message: ByteBuffer?): Any? =
        message?.let { fromJson(JSONArray(Charsets.UTF_8.decode(it).toString()).opt(0)) }

    /**
     * A client first seen becomes identifier 0, so listOf(client, "x") encodes as [[0,"x"]].
     */
    private fun toJson(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is String, is Number, is Boolean -> value
        is List<*> -> JSONArray(value.map(::toJson))
        else -> instanceManager.getIdentifier(value) ?: instanceManager.addInstance(value)
    }

    private fun fromJson(value: Any?): Any? = when (value) {
        JSONObject.NULL -> null
        is JSONArray -> List(value.length()) { fromJson(value.opt(it)) }
        else -> value
    }
}
