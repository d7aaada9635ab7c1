/*
 * Posts an IP registration and routes its callback. Success goes to handleRegisterResponse. An
 * ErrorResponse whose body parses as a User with error code "accept_terms" is treated as a
 * registration. Every other error calls onFailure.
 */
package landing

import androidx.lifecycle.viewModelScope
import app.contentlabel.GsonProvider
import app.contentlabel.fromJsonOrNull
import app.network.response.ErrorResponse
import app.session.SessionService
import app.userdata.User
import kotlinx.coroutines.launch

fun IpTelmexViewModel.register(
    msisdn: String,
    extraData: MutableMap<String, String>,
    authType: String,
    authToken: String
) {
    viewModelScope.launch {
        // extraData is copied into a LinkedHashMap, which keeps insertion order and matches the
        // nullable key and value types the repository takes.
        authRepository.postRegisterIp(msisdn, LinkedHashMap<String?, String?>(extraData), authType, authToken, object : SessionService.LoadCallback{
            override fun onSuccess(response: User) {
                handleRegisterResponse(response)
            }
            override fun onError(e: Any?) {
                if (e is ErrorResponse) {
                    // The error body is serialized back to JSON and parsed as a User. The result
                    // is null when it does not parse.
                    val user: User? = GsonProvider.gson.fromJsonOrNull(GsonProvider.gson.toJson(e.response), User::class.java)
                    if (user != null) {
                        if (e.errors?.code == "accept_terms") {
                            handleRegisterResponse(user)
                            // Returning here skips the onFailure call below.
                            return
                        }
                    }
                }
                onFailure.invoke()
            }
        })
    }
}
