package scheduling

import app.background.tasks.TaskRunnable
import backends.BackendRegistry
import events.EncodedEvent
import events.EventRecord
import java.util.concurrent.Executor
import java.util.logging.Logger
import queue.EventQueue
import transport.Completer

/** Schedules events to their backends on [executor]; the [queue] stores each prepared event in [events]. */
class EventScheduler(val backendRegistry: BackendRegistry, val queue: EventQueue, private val executor: Executor) {
    /** Prepared events per record; written on the queue's thread. */
    val events = HashMap<EventRecord, MutableList<EncodedEvent>>()

    companion object {
        val logger: Logger = Logger.getLogger(EventScheduler::class.java.name)
    }

    fun schedule(record: EventRecord, event: EncodedEvent, callback: Completer) {
        executor.execute(TaskRunnable(this, record, callback, event, 5))
    }
}
