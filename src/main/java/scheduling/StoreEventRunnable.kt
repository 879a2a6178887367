package scheduling

import events.EncodedEvent
import events.EventRecord

/** Queued step of an EventScheduler; kind 1 stores the prepared event [third] under its record [second]. */
class StoreEventRunnable(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) {
            (first as EventScheduler).events.getOrPut(second as EventRecord) { ArrayList() }.add(third as EncodedEvent)
        }
    }
}
