/*
 * A parameterless callback whose invocation does nothing.
 */
package reminder

internal object NoOpCallback : () -> Unit {

    override fun invoke() {
        // NO OP
    }
}
