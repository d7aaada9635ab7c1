/*
 * Sends the user token and the record URL through repository.requestLogin, then calls success on
 * any status or failure with the error text. Both the current user and its token must be non-null.
 */
package app.channeloptions

import api.ContentApi

class DeleteRecordEventCoroutine(
    private val viewModel: ChannelOptionsViewModel,
    private val aRecordUrl: String,
    private val success: () -> Unit,
    private val failure: (String) -> Unit
) {

    suspend operator fun invoke() = with(viewModel) {
        val token = settings.currentUser?.userToken!!
        repository.requestLogin(
            token,
            aRecordUrl,
            object : ContentApi.StatusCallback {
                override fun onStatus(aSuccess: Boolean) {
                    success()
                }

                override fun onError(aError: String) {
                    failure(aError)
                }
            }
        )
    }
}
