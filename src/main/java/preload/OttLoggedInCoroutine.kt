/*
 * Asks paymentPartsRepository for the logged-in state and turns the listener's answer into the
 * next PreloadViewModel step. A User passed to onError goes straight to getUserPaymentParts.
 * onResult branches on the first error code of a DataResponse: it fetches payment parts, or stores
 * the session user and starts the anonymous-user handler, or clears user data and raises
 * showError.
 */
package preload

import androidx.lifecycle.viewModelScope
import app.repository.UserExperienceRepository
import app.contentlabel.GsonProvider
import app.contentlabel.fromJsonOrNull
import app.network.response.DataResponse
import app.network.response.DataResponseListError
import app.userdata.User
import kotlinx.coroutines.launch

class OttLoggedInCoroutine(
    private val viewModel: PreloadViewModel,
) {
    /**
     * Nothing is returned here; the outcome arrives later through the OttLoggedInCallback passed
     * in.
     */
    suspend operator fun invoke() {
        viewModel.paymentPartsRepository.requestOTTIsLoggedIn(OttLoggedInCallback(viewModel))
    }

    class OttLoggedInCallback(
        private val viewModel: PreloadViewModel,
    ) : UserExperienceRepository.ItemListener {
        override fun onError(user: User) {
            viewModel.getUserPaymentParts(user)
        }

        override fun onResult(error: Any?) {
            try {
                if (error is DataResponse && error.errors is DataResponseListError) {
                    // An empty error list gives null and lands in the else branch.
                    when ((error.errors as DataResponseListError).errors.firstOrNull()?.code) {
                        "USR_REG_00004" -> {
                            // Gson turns data into JSON and back to get a User; a null parse
                            // throws at !! and the catch below reports it.
                            val userData = GsonProvider.getGson().fromJsonOrNull(
                                GsonProvider.getGson().toJson(error.data),
                                User::class.java
                            )!!
                            viewModel.getUserPaymentParts(userData)
                        }

                        "USR_USR_00001" -> {
                            val userData = GsonProvider.getGson().fromJsonOrNull(
                                GsonProvider.getGson().toJson(error.data),
                                User::class.java
                            )
                            viewModel.session.setUser(userData)
                            val user = userData!!

                            viewModel.clearUserData()

                            // Launched in viewModelScope so the handler's lifetime follows the
                            // view model.
                            viewModel.viewModelScope.launch {
                                viewModel.handleAnonymousUserCoroutine(user)
                            }
                        }

                        else -> {
                            viewModel.clearUserData()
                            viewModel.showError.setValue(true)
                        }
                    }
                } else {
                    viewModel.clearUserData()
                    viewModel.showError.setValue(true)
                }
            } catch (ex: Exception) {
                viewModel.clearUserData()
                viewModel.showError.setValue(true)
            }
        }
    }
}
