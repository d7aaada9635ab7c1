package app.vodplayer

import kotlinx.coroutines.CoroutineScope

/**
 * Adds the group to the user's list, or removes it when it is already there (addDeleteFavorite
 * decides from the current flag).
 */
class ToggleFavoriteTask(
    private val viewModel: VodPlayerViewModel,
    private val groupId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.addDeleteFavorite(groupId)
    }
}
