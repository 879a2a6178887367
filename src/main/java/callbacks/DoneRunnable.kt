package callbacks

import channels.ResultCallback

/** Tells [callback] that a task finished, with no result. */
class DoneRunnable(val callback: ResultCallback, val kind: Int) : Runnable {
    override fun run() = callback.success(null)
}

/** Hands a task's [result] to [callback]. */
class ResultRunnable(val kind: Int, val callback: ResultCallback, val result: Any?) : Runnable {
    override fun run() = callback.success(result)
}
