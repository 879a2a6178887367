package com.google.android.gms.ads.internal.client

import pigeon.PigeonError

/** Builds the error of a failed call to the Dart side. */
object a_2 {
    fun z(code: String, message: String?, details: Any?): Throwable = PigeonError(code, message, details)
}
