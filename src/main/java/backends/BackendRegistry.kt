package backends

import events.EncodedEvent

/** A transport backend; it prepares each event before the event is queued. */
interface BackendInit {
    fun prepareEvent(event: EncodedEvent): EncodedEvent
}

/** The backends by name, as whoever builds the registry hands them in. */
class BackendRegistry(private val backends: Map<String, BackendInit>) {
    fun getBackend(name: String): BackendInit? = backends[name]
}
