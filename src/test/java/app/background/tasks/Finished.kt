package app.background.tasks

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Waits for [task] off the main thread, since Tasks.await throws on Robolectric's test thread, and returns it. */
fun <T> finished(task: Task<T>): Task<T> {
    Executors.newSingleThreadExecutor().submit { runCatching { Tasks.await(task, 30, TimeUnit.SECONDS) } }.get()
    return task
}
