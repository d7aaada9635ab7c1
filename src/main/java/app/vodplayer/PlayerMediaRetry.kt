package app.vodplayer

import kotlinx.coroutines.CoroutineScope

/**
 * Loads the pending content again when no payway token came with it. The ids are captured when the
 * job is built, because resumePendingPlayback clears the pending fields right after launching it.
 */
class PlayerMediaRetry(
    private val viewModel: VodPlayerViewModel,
    private val groupId: String,
    private val streamType: String,
    private val contentId: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.loadPlayerMedia(
            streamType,
            groupId,
            contentId,
            null,
            false,
            viewModel.audioSubtitleSelection.value?.audio,
            viewModel.audioSubtitleSelection.value?.subtitle,
        )
    }
}
