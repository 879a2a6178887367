package transport

/** Told once when scheduling ends: null on success, else the error. */
fun interface Completer {
    fun complete(error: Exception?)
}
