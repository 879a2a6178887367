package com.google.firebase.crashlytics.internal.concurrency

import events.EncodedEvent
import events.EventRecord
import scheduling.EventScheduler

/** Queued step of an EventScheduler; kind 1 stores the prepared event [third] under its record [second]. */
class a_2(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) {
            (first as EventScheduler).events.getOrPut(second as EventRecord) { ArrayList() }.add(third as EncodedEvent)
        }
    }
}
