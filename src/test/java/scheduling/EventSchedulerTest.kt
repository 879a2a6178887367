/*
 * Schedules four events with an executor that runs each step at once on the calling thread, so
 * every completer has been told by the time schedule returns, while the stores run later on the
 * EventQueue thread.
 */
package scheduling

import backends.BackendInit
import backends.BackendRegistry
import events.EncodedEvent
import events.EventRecord
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import queue.EventQueue

class EventSchedulerTest {
    /** Prefixes each payload with "cct:"; fails on an empty one, as a real backend may. */
    private val backend = object : BackendInit {
        override fun prepareEvent(event: EncodedEvent) =
            EncodedEvent("cct:".toByteArray() + event.payload.also { require(it.isNotEmpty()) { "empty payload" } })
    }

    @Test
    fun schedulesEventsToTheirBackend() {
        val queue = EventQueue()
        val scheduler = EventScheduler(BackendRegistry(mapOf("cct" to backend)), queue, Executor { it.run() })
        val record = EventRecord("cct")
        val errors = ArrayList<Exception?>()
        scheduler.schedule(record, EncodedEvent("a".toByteArray())) { errors.add(it) }
        scheduler.schedule(record, EncodedEvent("b".toByteArray())) { errors.add(it) }
        // No backend is registered under unknown, so this completer gets an
        // IllegalArgumentException and nothing is stored for that record.
        scheduler.schedule(EventRecord("unknown"), EncodedEvent("c".toByteArray())) { errors.add(it) }
        // The backend's require fails on the empty payload, and its message reaches the completer.
        scheduler.schedule(record, EncodedEvent(ByteArray(0))) { errors.add(it) }

        assertNull(errors[0])
        assertNull(errors[1])
        assertTrue(errors[2] is IllegalArgumentException)
        assertEquals("empty payload", errors[3]!!.message)
        // Tasks run in order, so the queue has run the stores once this latch opens.
        val drained = CountDownLatch(1)
        queue.submit { drained.countDown() }
        drained.await()
        assertEquals(setOf(record), scheduler.events.keys)
        // Only the two good events are kept, in order, each with the cct: prefix the backend
        // added.
        assertEquals(listOf("cct:a", "cct:b"), scheduler.events[record]!!.map { String(it.payload) })
    }
}
