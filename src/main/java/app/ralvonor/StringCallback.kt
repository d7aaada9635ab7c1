package app.ralvonor

/**
 * Receives the PIN the dialog accepted.
 */
fun interface StringCallback {
    fun accept(t: String?)
}
