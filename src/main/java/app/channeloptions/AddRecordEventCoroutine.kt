package app.channeloptions

suspend fun addRecordEvent(
    viewModel: ChannelOptionsViewModel,
    eventName: String,
    progress: Int?,
    onSuccess: () -> Unit,
    onError: (String) -> Unit
) {
    // Throws before any request if there is no user or the token is null. eventAlfId is sent in
    // its string form.
    viewModel.repository.fetchContentDetail(
        token = viewModel.settings.user?.userToken!!,
        epgChannelAlfId = viewModel.channelInfo.channelId,
        eventId = viewModel.channelInfo.eventAlfId.toString(),
        thumbnail = viewModel.channelInfo.thumbnail,
        eventName = eventName,
        progress = progress,
        callback = RecordEventCallback(onSuccess, onError)
    )
}
