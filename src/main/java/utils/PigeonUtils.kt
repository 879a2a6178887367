package utils

import pigeon.PigeonError

/** Helpers for building pigeon messages. */
object PigeonUtils {
    fun listOf(vararg values: Any?): List<Any?> = values.toList()

    /** Builds the error of a failed call to the Dart side. */
    fun createError(code: String, message: String?, details: Any?): Throwable = PigeonError(code, message, details)
}
