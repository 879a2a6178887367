package channels

/** Result of a call from the Dart side; the Dart side hands it in. */
interface ResultCallback {
    fun success(result: Any?)

    fun error(code: String, message: String?, details: Any?)
}
