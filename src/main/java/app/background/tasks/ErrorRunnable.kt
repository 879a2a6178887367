package app.background.tasks

import channels.ResultCallback

/** Reports a task's [exception] to [callback], with the exception's class name as the code. */
class ErrorRunnable(val callback: ResultCallback, val exception: Exception, val kind: Int) : Runnable {
    override fun run() = callback.error(exception.javaClass.name, exception.message, null)
}
