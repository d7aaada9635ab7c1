/*
 * Sends a record event for the current channel to the repository, wrapping both callbacks in a
 * RecordEventCallback; it throws a NullPointerException when there is no current user or token.
 */
package app.channeloptions

suspend fun addRecordEvent(
    viewModel: ChannelOptionsViewModel,
    eventName: String,
    progress: Int?,
    onSuccess: () -> Unit,
    onError: (String) -> Unit
) {
    viewModel.repository.fetchContentDetail(
        viewModel.settings.currentUser?.userToken!!,
        viewModel.channelInfo.channelId,
        viewModel.channelInfo.eventAlfId.toString(),
        viewModel.channelInfo.thumbnail,
        eventName,
        progress,
        RecordEventCallback(onSuccess, onError)
    )
}
