package utils

/** Helpers for building pigeon messages. */
object PigeonUtils {
    fun listOf(vararg values: Any?): List<Any?> = values.toList()
}
