/*
 * Fetches a program's detail with options through the view model's repository, using the current
 * channel's ids and thumbnail plus the given program and series. The callback's error or toggle is
 * then turned into the supplied lambdas.
 */
package app.channeloptions

import api.ContentApi.ToggleCallback

suspend fun addRecordSeriesCoroutine(viewModel: ChannelOptionsViewModel, programId: String, idSeries: Int?,
                                     onSuccess: () -> Unit, onError: (String?) -> Unit) {
    // Throws if there is no current user or token, because the token is forced non-null.
    viewModel.repository.fetchDetailWithOptions(viewModel.settings.currentUser?.userToken!!,
        viewModel.channelInfo.channelId,
        viewModel.channelInfo.eventAlfId.toString(),
        viewModel.channelInfo.thumbnail,
        programId,
        idSeries,
        object : ToggleCallback {
            override fun onError(error: String) {
                onError.invoke(error)
            }

            // The status value is ignored, so any toggle counts as success.
            override fun onToggle(status: Boolean) {
               onSuccess()
            }
        })
}
