/*
 * Writes the end player's autoplay switch into the fragment's VodPlayerViewModel.
 */
package app.endplayer

class AutoplayToggleRef(private val receiver: EndPlayerFragment) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        this.receiver.viewModel.isAutoPlayEnabled = enabled
    }
}
