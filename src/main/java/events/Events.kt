package events

/** An event's destination: the transport backend that delivers it. */
data class EventRecord(val backendName: String)

/** An event's payload, encoded for its backend. */
class EncodedEvent(val payload: ByteArray)
