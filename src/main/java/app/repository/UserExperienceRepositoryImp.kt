/*
 * Loads a user's session data from a remote data source and reports each outcome through listener
 * callbacks. Successful payloads are re-read from JSON into model classes and go to onError, while
 * failures go to onResult as a parsed error list or as the strings "Network Error" or "Unknown
 * Error". requestSession, requestSuperhighlight and requestPaywayProfile each run one fetch on the
 * IO dispatcher and map its ApiResult that way, and parseErrors turns a raw error body into a
 * DataResponseListError. submitReport chains the three fetches, gathers their callbacks into
 * CompletableDeferred values and copies the combined result onto the User.
 */
package app.repository

import app.network.EmailRegistrar
import app.network.response.DataResponse
import app.network.response.DataResponseError
import app.network.response.DataResponseListError
import app.network.response.Response2
import app.recommendation.usecase.RequestRefreshTokenUseCaseImpl
import app.remote.FetchOttIsLoggedIn
import app.remote.FetchPaywayProfile
import app.remote.FetchSuperhighlight
import app.remote.FetchUserExperience
import app.remote.UserExperienceDataSource
import app.session.SessionService.ReleaseCallback
import app.user.model.Experience
import app.user.model.ResultException
import app.user.model.Superhighlight
import app.user.model.UserExperience
import app.userdata.PaywayProfile
import app.userdata.User
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.ellazo.ApiResult

class UserExperienceRepositoryImp(
    private val dataSource: UserExperienceDataSource
) : UserExperienceRepository {

    /**
     * Given the current token and a ReleaseCallback; requestSession uses the token passed to
     * onSuccess for its next attempt and treats onError as a final failure.
     */
    private val retryHelper: EmailRegistrar = RequestRefreshTokenUseCaseImpl()

    override suspend fun requestSession(
        token: String,
        listener: UserExperienceRepository.MessageListener,
        attempt: Int?
    ) {
        val gson = Gson()
        // The fetch runs on Dispatchers.IO, and only the ApiResult comes back to the caller's
        // context for the when.
        when (val result = withContext(Dispatchers.IO) {
            FetchUserExperience(dataSource, token)()
        }) {
            is ApiResult.Success -> {
                try {
                    // Serialising the body and reading it back as UserExperience converts whatever
                    // type the body has into the model. A null result or null experience falls
                    // through the elvis to "Unknown Error", and any Gson exception lands in the
                    // catch.
                    gson.fromJson(
                        gson.toJson(result.body),
                        UserExperience::class.java
                    )?.experience?.let { listener.onError(it) }
                        ?: listener.onResult("Unknown Error")
                } catch (e: java.lang.Exception) {
                    listener.onResult("Unknown Error")
                }
            }

            is ApiResult.ApiError -> {
                try {
                    // Throws, and so reports "Unknown Error", when parseErrors returns its
                    // fallback string instead of a list, or when the error list is empty.
                    val errorCode = (parseErrors(result.body) as DataResponseListError)
                        .errors[0].code
                    // Rejected token: get a new one and retry a limited number of times
                    if ((attempt ?: 0) < 2 &&
                        (errorCode == "USR_JWT_00001" || errorCode == "USR_JWT_00002")
                    ) {
                        // Retries while the count is below 2. Starting from 0, a rejected call
                        // retries as attempt 1 and then as attempt 2, and the third rejection
                        // falls through to the normal error report, so at most two retries follow
                        // the first call.
                        val nextAttempt = attempt!! + 1
                        retryHelper.register(
                            token,
                            object : ReleaseCallback {
                                override fun onSuccess(token: String) {
                                    // The retry runs in a fresh IO coroutine because the callback
                                    // is not suspending; the listener is called when that later
                                    // call ends, not by this invocation.
                                    CoroutineScope(Dispatchers.IO).launch {
                                        requestSession(token, listener, nextAttempt)
                                    }
                                }
                                override fun onError(error: Any?) {
                                    listener.onResult("Unknown Error")
                                }
                            }
                        )
                        // Returning here leaves the listener uncalled until the retry finishes, so
                        // a caller waiting on it keeps waiting.
                        return
                    }
                    listener.run {
                        onResult(parseErrors(result.body))
                    }
                } catch (ex: java.lang.Exception) {
                    listener.onResult("Unknown Error")
                }
            }

            is ApiResult.NetworkError -> {
                listener.onResult("Network Error")
            }

            is ApiResult.UnknownError -> {
                listener.onResult("Unknown Error")
            }
        }
    }

    override suspend fun submitReport(
        user: User,
        listener: UserExperienceRepository.ResponseListener
    ) {
        val userToken = user.userToken
        // Each deferred is completed by one of the three callbacks below, which turns the callback
        // results into values submitReport can await.
        val experienceTask = CompletableDeferred<Experience>()
        val superhighlightTask = CompletableDeferred<Superhighlight>()
        val paywayTask = CompletableDeferred<PaywayProfile>()

        // A ResultException cause marks a request that reported failure; the handler cancels the
        // other two and passes the failure value on. Those cancelled siblings finish with a plain
        // cancellation cause, so their own handlers don't report again.
        experienceTask.invokeOnCompletion { exceptionCause ->
            if (experienceTask.isCancelled && (exceptionCause is ResultException)) {
                superhighlightTask.cancel()
                paywayTask.cancel()
                listener.onResult(exceptionCause.value)
            }
        }
        superhighlightTask.invokeOnCompletion { exceptionCause ->
            if (superhighlightTask.isCancelled && (exceptionCause is ResultException)) {
                experienceTask.cancel()
                paywayTask.cancel()
                listener.onResult(exceptionCause.value)
            }
        }
        paywayTask.invokeOnCompletion { exceptionCause ->
            if (paywayTask.isCancelled && (exceptionCause is ResultException)) {
                experienceTask.cancel()
                superhighlightTask.cancel()
                listener.onResult(exceptionCause.value)
            }
        }

        val experienceCallback = object : UserExperienceRepository.MessageListener {
            override fun onResult(value: Any?) {
                // Wrapping the failure value lets the completion handlers tell a reported failure
                // apart from a cancellation caused by a sibling.
                experienceTask.completeExceptionally(ResultException(value))
            }

            override fun onError(value: Experience) {
                experienceTask.complete(value)
            }
        }
        val highlightCallback = object : UserExperienceRepository.EventListener {
            override fun onResult(value: Any?) {
                superhighlightTask.completeExceptionally(ResultException(value))
            }

            override fun onError(value: Superhighlight) {
                superhighlightTask.complete(value)
            }
        }
        val paywayCallback = object : UserExperienceRepository.ChannelListener {
            override fun onResult(value: Any?) {
                paywayTask.completeExceptionally(ResultException(value))
            }

            override fun onError(value: PaywayProfile) {
                paywayTask.complete(value)
            }
        }

        // Each call suspends until its own fetch is done, so the three requests run one after
        // another. When requestSession leaves to retry, the other two still run while the
        // experience task stays pending.
        requestSession(userToken, experienceCallback)
        requestSuperhighlight(userToken, highlightCallback)
        requestPaywayProfile(userToken, paywayCallback)

        // If any task failed or was cancelled, await throws, so the user is left unchanged and
        // onError is not called.
        val experience = experienceTask.await()
        val superhighlight = superhighlightTask.await()
        val paywayProfile = paywayTask.await()

        user.run {
            // A null or false logged value gives 0.
            isUserIsloggedIn = if (experience.logged == true) 1 else 0
            logged = experience.logged
            type = experience.type
            superHighLight = ArrayList(superhighlight.superhighlight)
            // A profile with at least one subscription gives 1, an empty list gives 0.
            hasSubscriptions =
                if (paywayProfile.subscriptions.isNotEmpty()) 1 else 0
            this.paywayProfile = paywayProfile
        }

        listener.onError(user)
    }

    /**
     * Returns "Unknown Error" when the body is null or any step throws; otherwise returns a
     * DataResponseListError.
     */
    private fun parseErrors(responseStr: String?): Any {
        var result: Any = "Unknown Error"
        try {
            responseStr?.let {
                val gson = Gson()
                val dataResponse = gson.fromJson(
                    it,
                    DataResponse::class.java
                )
                //errors Json string
                val errorsJson = gson.toJson(
                    dataResponse.errors
                )
                //check obj
                val o = gson.toJsonTree(
                    dataResponse.errors
                )

                // The errors field is re-serialised and inspected as a JSON tree so that each
                // shape can be read with the matching type. Any other shape, such as a string or
                // null, leaves the list empty.
                val errors =
                    mutableListOf<DataResponseError>()
                // errors may come as an array or as a single object
                if (o is JsonArray) {
                    val list: List<DataResponseError> = gson.fromJson(
                        errorsJson, object : TypeToken<List<DataResponseError>>() {}.type)
                    errors.addAll(list)
                }
                if (o is JsonObject) {
                    val jsonDataError: DataResponseError =
                        gson.fromJson(errorsJson, DataResponseError::class.java)
                    errors.add(jsonDataError)
                }

                val errorsFinal = errors.map { d2 ->
                    // a code sent as an array keeps only its first entry
                    val element = gson.toJsonTree(d2.code)
                    // For example, a code of ["A1","B2"] becomes "A1" and an empty array becomes
                    // an empty string. The template below then turns every code into a string, so
                    // a null code ends up as the text "null".
                    if (element is JsonArray) {
                        val list: List<String> = gson.fromJson(element, object : TypeToken<List<String>>() {}.type)
                        val strCodeError: String = list.firstOrNull() ?: ""

                        d2.code = strCodeError
                    }
                    val strCode = "${d2.code}"
                    d2.code = strCode
                    d2
                }

                result = DataResponseListError(errorsFinal)
            }
        } catch (ex: Exception) {
            // parse fail
        }
        return result
    }

    /**
     * Reports a User built from the response data when the response carries no errors. Otherwise
     * the response, with its errors replaced by the parsed form, goes to onResult.
     */
    suspend fun requestOTTIsLoggedIn(
        listener: UserExperienceRepository.ItemListener
    ) {
        val gson = Gson()
        when (val result = withContext(Dispatchers.IO) {
            FetchOttIsLoggedIn(dataSource)()
        }) {
            is ApiResult.Success -> {
                try {
                    val dataResponse = result.body as DataResponse
                    if (dataResponse.errors == null) {
                        val jsonUser = gson.toJson(dataResponse.data)
                        listener.onError(
                            gson.fromJson(jsonUser, User::class.java)
                        )
                    } else {
                        val jsonUser = gson.toJson(result.body)
                        // The success body is re-serialised so parseErrors can read it as text;
                        // the same DataResponse object is then passed on with the normalised
                        // errors.
                        dataResponse.errors = parseErrors(jsonUser)
                        listener.onResult(result.body)
                    }
                } catch (e: java.lang.Exception) {
                    listener.onResult("Unknown Error")
                }
            }

            is ApiResult.ApiError -> {
                try {
                    // The error body is read as a DataResponse so the listener gets the whole
                    // response, with errors replaced by the parseErrors result.
                    val dataResponse = gson.fromJson(result.body, DataResponse::class.java)
                    dataResponse.errors = parseErrors(result.body)
                    listener.onResult(dataResponse)
                } catch (e: java.lang.Exception) {
                    listener.onResult("Unknown Error")
                }
            }

            is ApiResult.NetworkError -> {
                listener.onResult("Network Error")
            }

            is ApiResult.UnknownError -> {
                listener.onResult("Unknown Error")
            }
        }
    }

    /**
     * Reads the profile from the response field of a Response2 body. API errors go through
     * parseErrors without a try, since parseErrors catches exceptions itself.
     */
    suspend fun requestPaywayProfile(
        authorization: String, listener: UserExperienceRepository.ChannelListener
    ) {
        val gson = Gson()
        when (val result = withContext(Dispatchers.IO) {
            FetchPaywayProfile(dataSource, authorization)()
        }) {
            is ApiResult.Success -> {
                try {
                    val data = (result.body as Response2).response
                    val payWayJson = gson.toJson(data)
                    listener.onError(
                        gson.fromJson(payWayJson, PaywayProfile::class.java)
                    )
                } catch (e: java.lang.Exception) {
                    listener.onResult("Unknown Error")
                }
            }

            is ApiResult.ApiError -> {
                listener.onResult(parseErrors(result.body))
            }

            is ApiResult.NetworkError -> {
                listener.onResult("Network Error")
            }

            is ApiResult.UnknownError -> {
                listener.onResult("Unknown Error")
            }
        }
    }

    /**
     * Reads the highlight data from the data field of a DataResponse body, the same way
     * requestPaywayProfile reads its profile.
     */
    suspend fun requestSuperhighlight(
        userToken: String,
        listener: UserExperienceRepository.EventListener
    ) {
        val gson = Gson()
        when (val result = withContext(Dispatchers.IO) {
            FetchSuperhighlight(dataSource, userToken)()
        }) {
            is ApiResult.Success -> {
                try {
                    val dataResponse = result.body as DataResponse
                    val data = dataResponse.data
                    val jsonTransaction = gson.toJson(data)
                    listener.onError(
                        gson.fromJson(jsonTransaction, Superhighlight::class.java)
                    )
                } catch (e: java.lang.Exception) {
                    listener.onResult("Unknown Error")
                }
            }

            is ApiResult.ApiError -> {
                listener.onResult(parseErrors(result.body))
            }

            is ApiResult.NetworkError -> {
                listener.onResult("Network Error")
            }

            is ApiResult.UnknownError -> {
                listener.onResult("Unknown Error")
            }
        }
    }

}
