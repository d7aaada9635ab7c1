/*
 * A no-argument callback that always reports true to the wrapped onResult.
 */
package app.playback2

class ContinueResultCallback(
    private val onResult: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        onResult(true)
    }
}
