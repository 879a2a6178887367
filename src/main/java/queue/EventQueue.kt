package queue

import java.util.concurrent.Executors

/** Runs submitted tasks one after another on its own background thread. */
class EventQueue {
    private val executor = Executors.newSingleThreadExecutor()

    fun submit(task: Runnable) = executor.execute(task)
}
