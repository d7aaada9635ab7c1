/*
 * Implements the profile repository by running each profile2 request helper on the IO dispatcher
 * and mapping the returned ApiResult onto the caller's callback. Most methods follow the same
 * path: fetch, then on Success check the body's status, convert the untyped response field into a
 * model with Gson, and call onSuccess. A Success with another status, an ApiError, an UnknownError
 * or a NetworkError each becomes an onError reason string. Each repository creates one Gson
 * instance and one ProfileDataSource, and all five calls share them.
 */
package app.profile2

import android.content.Context
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.ellazo.ApiResult
import app.network.response.Errors
import profile.AvatarCollection
import profile.Member
import profile.Profile
import profile2.getRequestProfileCreate
import profile2.getRequestDeleteProfile
import profile2.getRequestAvatarCollection
import profile2.getProfileData
import profile2.ProfileDataSource
import profile2.getRequestProfileUpdate

class ProfileRepositoryImp(context: Context) : ProfileRepository {

    /**
     * Shared by all methods for the JSON round trip that turns the untyped response and errors
     * fields into models.
     */
    private val gson = Gson()

    /**
     * Built from the constructor's Context and passed into every request helper.
     */
    private val dataSource = ProfileDataSource(context)

    override suspend fun updateProfile(params: Map<String, String>, header: Map<String, String>, callback: ProfileRepository.UpdateProfileCallback) {
        // Only the request runs on Dispatchers.IO; the result is handled back on the caller's
        // context, so callbacks are invoked there.
        val result = withContext(Dispatchers.IO) {
            getRequestProfileUpdate(
                    dataSource,
                    params,
                    header
            )
        }
        if (result is ApiResult.Success) {
            val response = result.body
            // Both 200 and 0 count as success. For example, status 200 leads to onSuccess, while
            // status 404 inside a Success result goes to the errors branch.
            if (response.status == 200 || response.status == 0) {
                // Serializes response.response back to JSON and parses that text as Member, so
                // whatever object the body holds is reshaped into the typed model by field names.
                val member = gson.fromJson(gson.toJson(response.response), Member::class.java)
                callback.onSuccess(member)
            } else {
                // The errors field is parsed as Errors the same way, and only its code string
                // reaches the callback.
                val errors = gson.fromJson(gson.toJson(response.errors), Errors::class.java)
                callback.onError(errors.code)
            }
        } else if (result is ApiResult.ApiError) {
            // For an ApiError the body itself is passed on as the reason.
            val response = result.body
            callback.onError(response)
        } else if (result is ApiResult.UnknownError) {
            // UnknownError and NetworkError carry no detail here, so fixed strings are reported.
            callback.onError("Unknown Error")
        } else if (result is ApiResult.NetworkError) {
            callback.onError("Network Error")
        }
    }

    override suspend fun getAvatarCollection(header: Map<String, String>, callback: ProfileRepository.AvatarsCallback) {
        val result = withContext(Dispatchers.IO) {
            getRequestAvatarCollection(
                    dataSource,
                    header
            )
        }
        // Unlike the other methods, any Success counts as success without looking at the status,
        // and the response field is parsed directly as AvatarCollection.
        if (result is ApiResult.Success) {
            val response = result.body
            val avatars = gson.fromJson(gson.toJson(response.response), AvatarCollection::class.java)
            callback.onSuccess(avatars)
        } else if (result is ApiResult.ApiError) {
            val response = result.body
            callback.onError(response)
        } else if (result is ApiResult.UnknownError) {
            callback.onError("Unknown Error")
        } else if (result is ApiResult.NetworkError) {
            callback.onError("Network Error")
        }
    }

    override suspend fun getProfileData(header: Map<String, String>, callback: ProfileRepository.ProfileDataCallback) {
        val result = withContext(Dispatchers.IO) {
            getProfileData(
                    dataSource,
                    header
            )
        }
        if (result is ApiResult.Success) {
            val response = result.body
            // Same rule as updateProfile, with the two status values checked in the other order;
            // the result is parsed as Profile.
            if (response.status == 0 || response.status == 200) {
                val profile = gson.fromJson(gson.toJson(response.response), Profile::class.java)
                callback.onSuccess(profile)
            } else {
                val errors = gson.fromJson(gson.toJson(response.errors), Errors::class.java)
                callback.onError(errors.code)
            }
        } else if (result is ApiResult.ApiError) {
            val response = result.body
            callback.onError(response)
        } else if (result is ApiResult.UnknownError) {
            callback.onError("Unknown Error")
        } else if (result is ApiResult.NetworkError) {
            callback.onError("Network Error")
        }
    }

    override suspend fun deleteProfile(dataQueries: Map<String, String>, header: Map<String, String>, callback: ProfileRepository.ProfileDataCallback) {
        val result = withContext(Dispatchers.IO) {
            getRequestDeleteProfile(
                    dataSource,
                    dataQueries,
                    header
            )
        }
        if (result is ApiResult.Success) {
            val response = result.body
            if (response.status == 200 || response.status == 0) {
                // A successful delete still parses the response field as a Profile for
                // ProfileDataCallback.
                val profile = gson.fromJson(gson.toJson(response.response), Profile::class.java)
                callback.onSuccess(profile)
            } else {
                val errors = gson.fromJson(gson.toJson(response.errors), Errors::class.java)
                callback.onError(errors.code)
            }
        } else if (result is ApiResult.ApiError) {
            val response = result.body
            callback.onError(response)
        } else if (result is ApiResult.UnknownError) {
            callback.onError("Unknown Error")
        } else if (result is ApiResult.NetworkError) {
            callback.onError("Network Error")
        }
    }

    override suspend fun createProfile(params: Map<String, String>, header: Map<String, String>, callback: ProfileRepository.CreateProfileCallback) {
        val result = withContext(Dispatchers.IO) {
            getRequestProfileCreate(
                    dataSource,
                    params,
                    header
            )
        }
        if (result is ApiResult.Success) {
            val response = result.body
            // Create reports success with the Profile parsed from the response field; other
            // statuses go to errors.code.
            if (response.status == 0 || response.status == 200) {
                val profile = gson.fromJson(gson.toJson(response.response), Profile::class.java)
                callback.onSuccess(profile)
            } else {
                val errors = gson.fromJson(gson.toJson(response.errors), Errors::class.java)
                callback.onError(errors.code)
            }
        } else if (result is ApiResult.ApiError) {
            val response = result.body
            callback.onError(response)
        } else if (result is ApiResult.UnknownError) {
            callback.onError("Unknown Error")
        } else if (result is ApiResult.NetworkError) {
            callback.onError("Network Error")
        }
    }

}
