package functions

/** Keeps the last result of a call to the Dart side. */
class ResponseHolder(val kind: Int) : (Result<Unit>) -> Unit {
    var result: Result<Unit>? = null

    override fun invoke(result: Result<Unit>) {
        this.result = result
    }
}
