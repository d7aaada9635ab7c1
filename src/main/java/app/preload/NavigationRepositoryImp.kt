/*
 * Fetches navigation nodes, highlights, CMS modules, EPG data, offers and recordings through a
 * NavigationDataSource, and hands each result to a callback from the caller instead of returning
 * it. Each fetch method runs its request, mostly on Dispatchers.IO, and switches over the four
 * ApiResult cases. On success it turns the loosely typed payload into a concrete model by writing
 * it back to JSON with Gson and parsing that. It then calls onSuccess, or onError with a string.
 * Several methods read the shared SessionRepository singleton for the current user and playback
 * token, and a flag from CVAdvertisingConfig sends three of them to their versioned counterparts.
 * getNavExperience also writes the locale into SessionRepository, and on a token error it
 * registers a TokenRefreshCallback that runs it again after the refresh.
 */
package app.preload

import android.content.Context
import android.net.Uri
import api.ContentApi
import app.catalog.Offer
import app.catalog.OfferItemList
import app.catalog.OffersResponse
import app.config.CVAdvertisingConfig
import app.config2.RequestParams
import app.config2.SessionRepository
import app.content.Content
import app.content.EpgVersion
import app.content.HighlightResponse
import app.content.Modules
import app.content.NavigationNodes
import app.content.Recordings
import app.content.RibbonChannelsResponse
import app.content.RibbonResponse
import app.content.Ribbons
import app.contentlabel.GsonProvider
import app.contentlabel.fromJsonOrNull
import app.media.Menu
import app.network.EmailRegistrar
import app.network.response.DataResponse
import app.network.response.DataResponseError
import app.network.response.Errors
import app.recommendation.usecase.RequestRefreshTokenUseCaseImpl
import app.session.SessionService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import navigation.data.NavigationDataSource
import navigation.data.fetchCmsLevel
import navigation.data.fetchCmsLevelUser
import navigation.data.fetchCmsLevelUserVersioned
import navigation.data.fetchCmsLevelVersioned
import navigation.data.fetchCmsSpecial
import navigation.data.fetchEpgMenu
import navigation.data.fetchEpgVersion
import navigation.data.fetchHighlight
import net.ellazo.ApiResult
import org.json.JSONArray

/**
 * Besides the PreloadDataSource overrides, the public suspend methods here are called directly on
 * this class. Each method reports only through its callback, so callers must wait for the callback
 * rather than for the suspend call to finish.
 */
class NavigationRepositoryImp(private val remoteDataSource: NavigationDataSource) :
    PreloadDataSource {

    /**
     * Only register is used on this object, from getNavExperience, to hand it a
     * TokenRefreshCallback; each repository instance creates its own.
     */
    private val cache: EmailRegistrar = RequestRefreshTokenUseCaseImpl()
    /**
     * Read once at construction, so SessionRepository.instance.sdk must already be set up when
     * this class is built; it is used only to load CVAdvertisingConfig, while the versioned calls
     * use remoteDataSource.context instead.
     */
    private val context = SessionRepository.instance.sdk.context

    /**
     * Keeps the original URL and the caller's callback, so that a successful refresh repeats
     * getNavExperience with the same arguments and the caller still receives its result through
     * the same callback.
     */
    inner class TokenRefreshCallback(
        val url: String, val callback: PreloadDataSource.BundleListCallback
    ) : SessionService.ReleaseCallback {
        /**
         * The token argument is ignored, because getNavExperience reads the token again from
         * SessionRepository's playback config; the retry carries the new token only if it is
         * stored there. A new CoroutineScope is needed because this method is not suspending.
         */
        override fun onSuccess(token: String) {
            CoroutineScope(Dispatchers.IO).launch {
                getNavExperience(url, callback)
            }
        }

        /**
         * Every refresh failure ends in the same generic message, and the value passed in is
         * discarded.
         */
        override fun onError(t: Any?) {
            callback.onError("Unknown Error")
        }
    }

    /**
     * Copies the URL's query into a map, adds user_status for super channels, then fetches
     * highlights. A body status of 0 or 200 counts as success. Any other status is reported with
     * the code from the body's errors, or with Unknown Error when that code is missing.
     */
    override suspend fun getChannelsData(
        url: String, callback: PreloadDataSource.ChannelListCallback, isSuperChannel: Boolean
    ) {
        val gson = Gson()
        val parsedUri: Uri = Uri.parse(url)
        val queryParams = HashMap<String, String>()
        // The map mirrors the URL's own query, e.g. ?lang=es&page=2 gives {lang=es, page=2};
        // getQueryParameter returns the first value for a name, so ?a=1&a=2 stores a=1.
        parsedUri.queryParameterNames.forEach { key ->
            queryParams[key] = parsedUri.getQueryParameter(key)!!
        }
        if (isSuperChannel) {
            val user = SessionRepository.instance.currentUser
            // user_status takes one of three forms: anonymous with no signed-in user, no_susc when
            // superHighLight is null or empty, and otherwise its entries joined by commas, e.g.
            // [a, b] becomes a,b.
            queryParams["user_status"] = if (user == null) {
                "anonymous"
            } else {
                val superHighlight = user.superHighLight
                if (superHighlight == null || superHighlight.isEmpty()) {
                    "no_susc"
                } else {
                    superHighlight.joinToString(",")
                }
            }
        }
        val response1 = withContext(Dispatchers.IO) {
            remoteDataSource.fetchHighlight(parsedUri, queryParams)
        }
        when (response1) {
            is ApiResult.Success -> {
                val sdkResponse = response1.body
                // A successful transport does not mean a good payload, because the body carries
                // its own status: status 500 takes the error branch, while 0 and 200 both parse
                // the highlight.
                if (sdkResponse.status != 200 && sdkResponse.status != 0) {
                    // errors and response are untyped here, so they are serialized back to JSON
                    // and parsed into a concrete class; the same round trip is used throughout
                    // this class.
                    val error = gson.fromJson(gson.toJson(sdkResponse.errors), Errors::class.java)
                    callback.onError(error?.code ?: "Unknown Error")
                } else {
                    val response = gson.fromJson(
                        gson.toJson(sdkResponse.response), HighlightResponse::class.java
                    )
                    callback.onSuccess(response.highlight)
                }
            }

            is ApiResult.ApiError -> {
                callback.onError(response1.body)
            }

            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
            }

            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
        }
    }

    override suspend fun getUserFavoriteChannels(
        url: String, callback: PreloadDataSource.FavoritesCallback
    ) {
        val gson = Gson()

        // Unlike most methods here, this request is not wrapped in withContext(Dispatchers.IO), so
        // it runs on the caller's dispatcher.
        val response = remoteDataSource.fetchRibbon(url)
        when (response) {
            is ApiResult.Success -> {

                val sdkResponse = response.body
                val responseData = sdkResponse.response
                // The URL decides the payload shape. A URL containing livechannel is parsed as a
                // channel list and each channel is wrapped in a Content of type channel. Any other
                // URL is parsed as a RibbonResponse, and its contents are passed on, or null when
                // parsing fails.
                val ribbons = if (url.contains("livechannel")) {
                    val livechannelResponse = gson.fromJson(
                        gson.toJson(responseData), RibbonChannelsResponse::class.java
                    )

                    val ribbons = livechannelResponse.channels!!.map { channel ->
                        val content = Content(
                            group_Id = channel.groupId.toString(), type = "channel"
                        )
                        channel.applyChannelInfoToEvents()
                        content.channelData = channel
                        content
                    }

                    ribbons
                } else {
                    val ribbonsResponse = gson.fromJsonOrNull(
                        gson.toJson(responseData), RibbonResponse::class.java
                    )
                    ribbonsResponse?.contents
                }

                callback.onSuccess(ribbons)
            }

            is ApiResult.ApiError -> {
                callback.onError(response.body)
            }

            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
            }

            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
        }
    }

    override suspend fun getProfileSubPreferences(
        url: String, type: String?, modulePrio: String?, callback: PreloadDataSource.ProfileSubCallback
    ) {
        // When the config flag is on, the request goes to getCmsLevelVersioned and the type
        // argument is dropped, since that path takes only url and modulePrio. Otherwise the
        // response field is parsed into Ribbons with no body status check, unlike getChannelsData.
        val config = CVAdvertisingConfig.getConfig(context)
        if (config.enable) {
            return getCmsLevelVersioned(url, modulePrio, callback)
        }
        val gson = Gson()
        val response = withContext(Dispatchers.IO) {
            remoteDataSource.fetchCmsLevel(url, type, modulePrio)
        }
        when (response) {
            is ApiResult.Success -> {
                val sdkResponse = response.body
                val mlite = sdkResponse.response
                val modules = gson.fromJson(gson.toJson(mlite), Ribbons::class.java)
                callback.onSuccess(modules)
            }

            is ApiResult.ApiError -> {
                callback.onError(response.body)
            }

            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
            }

            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
        }
    }

    /**
     * Routes the same way as getProfileSubPreferences, but uses the user endpoint keyed by the
     * current user's userHash, or getCmsLevelUserVersioned when the config flag is on.
     */
    suspend fun getCmsLevelUser(
        url: String,
        type: String?,
        modulePrio: String?,
        callback: PreloadDataSource.ProfileSubCallback,
    ) {
        val config = CVAdvertisingConfig.getConfig(context)
        if (config.enable) {
            return getCmsLevelUserVersioned(url, modulePrio, callback)
        }
        // With the flag off and no current user, the method returns without calling either
        // callback method, so the caller gets no answer at all.
        val user = SessionRepository.instance.currentUser ?: return
        val gson = Gson()
        val response = withContext(Dispatchers.IO) {
            remoteDataSource.fetchCmsLevelUser(
                user.userHash, url, type, modulePrio
            )
        }
        when (response) {
            is ApiResult.Success -> {
                val sdkResponse = response.body
                val mlite = sdkResponse.response
                val modules = gson.fromJson(gson.toJson(mlite), Ribbons::class.java)
                callback.onSuccess(modules)
            }

            is ApiResult.ApiError -> {
                callback.onError(response.body)
            }

            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
            }

            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
        }
    }

    /**
     * Sends the playback token, device params and a three-state user status to the versioned
     * endpoint. It reads the payload from data rather than response and wraps the parsed Modules
     * in Ribbons.
     */
    suspend fun getCmsLevelUserVersioned(
        url: String,
        modulePrio: String?,
        callback: PreloadDataSource.ProfileSubCallback,
    ) {
        val gson = Gson()

        val token = SessionRepository.instance.getPlaybackConfig()?.userToken ?: ""
        val deviceParams = RequestParams().deviceParams(remoteDataSource.context)
        val currentUser = SessionRepository.instance.currentUser
        // anonymous when there is no user, susc when isSubscribed is true, otherwise no_susc. This
        // differs from the user_status value getChannelsData builds from superHighLight.
        val userStatus =
            if (currentUser == null) "anonymous" else if (currentUser.isSubscribed()) "susc" else "no_susc"
        val response = withContext(Dispatchers.IO) {
            remoteDataSource.fetchCmsLevelUserVersioned(
                token, deviceParams, url, userStatus, modulePrio, currentUser
            )
        }
        when (response) {
            is ApiResult.Success -> {
                val sdkResponse = response.body
                val mlite = gson.fromJson(gson.toJson(sdkResponse.data), Modules::class.java)
                val modules = Ribbons(mlite)
                callback.onSuccess(modules)
            }

            is ApiResult.ApiError -> {
                // The error body is treated as JSON. If it parses as a DataResponse with errors,
                // the first error's code decides the outcome. Either listed code becomes
                // TOKEN_EXPIRED, which the caller must handle itself, unlike getNavExperience,
                // which refreshes on its own. Any other code, and any body that does not parse, is
                // passed on raw.
                val error = response.body
                val response = Gson().fromJsonOrNull(error, DataResponse::class.java)
                val code =
                    if (response?.errors != null) Gson().fromJson<List<DataResponseError>>(
                        Gson().toJson(response?.errors), PelnoDexTypeToken().type
                    )
                        .firstOrNull()?.code else null
                if (code == "USR_JWT_00001" || code == "USR_JWT_00002") {
                    callback.onError("TOKEN_EXPIRED")
                } else {
                    callback.onError(error)
                }
            }

            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
            }

            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
        }
    }

    /**
     * Works like getCmsLevelUserVersioned but sends no token and gives error codes no special
     * handling; the raw error body goes straight to the caller.
     */
    suspend fun getCmsLevelVersioned(
        url: String,
        modulePrio: String?,
        callback: PreloadDataSource.ProfileSubCallback,
    ) {
        val gson = Gson()

        val deviceParams = RequestParams().deviceParams(remoteDataSource.context)
        val currentUser = SessionRepository.instance.currentUser
        val userStatus =
            if (currentUser == null) "anonymous" else if (currentUser.isSubscribed()) "susc" else "no_susc"
        val response = withContext(Dispatchers.IO) {
            remoteDataSource.fetchCmsLevelVersioned(
                deviceParams, url, userStatus, modulePrio, currentUser
            )
        }
        when (response) {
            is ApiResult.Success -> {
                val sdkResponse = response.body
                val mlite = gson.fromJson(gson.toJson(sdkResponse.data), Modules::class.java)
                val modules = Ribbons(mlite)
                callback.onSuccess(modules)
            }

            is ApiResult.ApiError -> {
                callback.onError(response.body)
            }

            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
            }

            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
        }
    }

    /**
     * Fetches by type and an optional launch id, then parses the response field into Ribbons with
     * no body status check and no config-flag routing.
     */
    suspend fun getCmsSpecial(
        type: String,
        launch_id: String?,
        callback: PreloadDataSource.ProfileSubCallback,
    ) {
        val gson = Gson()

        val response = withContext(Dispatchers.IO) {
            remoteDataSource.fetchCmsSpecial(type, launch_id)
        }
        when (response) {
            is ApiResult.Success -> {
                val sdkResponse = response.body
                val mlite = sdkResponse.response
                val modules = gson.fromJson(gson.toJson(mlite), Ribbons::class.java)
                callback.onSuccess(modules)
            }

            is ApiResult.ApiError -> {
                callback.onError(response.body)
            }

            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
            }

            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
        }
    }

    /**
     * Reports through a ContentApi.RecommendationCallback, so the parsed Menu arrives via
     * onRecommendations; body status handling matches getChannelsData.
     */
    suspend fun getEPGMenu(
        options: Map<String, String>, callback: ContentApi.RecommendationCallback
    ) {
        val gson = Gson()

        val response = withContext(Dispatchers.IO) {
            remoteDataSource.fetchEpgMenu(options)
        }
        when (response) {
            is ApiResult.Success -> {
                val sdkResponse = response.body
                if (sdkResponse.status != 200 && sdkResponse.status != 0) {
                    val error = gson.fromJson(gson.toJson(sdkResponse.errors), Errors::class.java)
                    callback.onError(error?.code ?: "Unknown Error")
                } else {
                    val response = gson.fromJson(
                        gson.toJson(sdkResponse.response), Menu::class.java
                    )
                    callback.onRecommendations(response)
                }
            }

            is ApiResult.ApiError -> {
                callback.onError(response.body)
            }

            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
            }

            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
        }
    }

    /**
     * Here a bad body status always gives the generic message, and the errors field is not read.
     */
    suspend fun getEpgVersion(url: String?, callback: PreloadDataSource.ModulesCallback) {
        val gson = Gson()

        val response = withContext(Dispatchers.IO) {
            remoteDataSource.fetchEpgVersion(url)
        }
        when (response) {
            is ApiResult.Success -> {
                val sdkResponse = response.body
                if (sdkResponse.status != 200 && sdkResponse.status != 0) {
                    callback.onError("Unknown Error")
                } else {
                    val epgVersion = gson.fromJson(
                        gson.toJson(sdkResponse.response), EpgVersion::class.java
                    )
                    callback.onSuccess(epgVersion)
                }
            }

            is ApiResult.ApiError -> {
                callback.onError(response.body)
            }

            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
            }

            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
        }
    }

    suspend fun getNavData(
        navProfileUrl: String, type: String, callback: PreloadDataSource.BundleListCallback
    ) {
        // With the config flag on, the type argument is ignored and the experience endpoint is
        // used instead.
        val config = CVAdvertisingConfig.getConfig(context)
        if (config.enable) {
            return getNavExperience(navProfileUrl, callback)
        }
        val gson = Gson()

        val sdkNavBundlesResponse =
            withContext(Dispatchers.IO) { remoteDataSource.fetchNavData(navProfileUrl, type) }
        when (sdkNavBundlesResponse) {
            is ApiResult.Success -> {
                val sdkResponse = sdkNavBundlesResponse.body
                // && binds tighter than ||, so the error branch runs when the status is neither 0
                // nor 200, or when response is null whatever the status; status 200 with no
                // response still fails.
                if (sdkResponse.status != 0 && sdkResponse.status != 200 || sdkResponse.response == null) {
                    callback.onError("Unknown Error")
                } else {
                    val response = gson.fromJson(
                        gson.toJson(sdkResponse.response), NavigationNodes::class.java
                    )
                    callback.onSuccess(response.nodes)
                }
            }

            is ApiResult.ApiError -> {
                callback.onError(sdkNavBundlesResponse.body)
            }

            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
            }

            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
        }
    }

    suspend fun getNavExperience(
        navProfileUrl: String, callback: PreloadDataSource.BundleListCallback
    ) {
        val gson = Gson()

        val token = SessionRepository.instance.getPlaybackConfig()?.userToken ?: ""
        val deviceParams = RequestParams().deviceParams(remoteDataSource.context)
        val sdkNavBundlesResponse =
            withContext(Dispatchers.IO) { remoteDataSource.fetchNavExperience(token, deviceParams, navProfileUrl) }
        when (sdkNavBundlesResponse) {
            is ApiResult.Success -> {
                val sdkResponse = sdkNavBundlesResponse.body
                // The payload is parsed from data, not response. navType is stored as
                // SessionRepository's locale before onSuccess runs, so code triggered by the
                // callback already sees the new value.
                val navResponse = gson.fromJson(gson.toJson(sdkResponse.data), NavigationNodes::class.java)
                val navigationNodes = navResponse.nodes
                SessionRepository.instance.locale = navResponse.navType
                callback.onSuccess(navigationNodes)
            }

            is ApiResult.ApiError -> {
                val error = sdkNavBundlesResponse.body
                val dataResponse = gson.fromJsonOrNull(error, DataResponse::class.java)
                val errors = dataResponse?.errors
                // ErrorListType supplies the generic list type Gson needs. A null errors field
                // serializes to JSON null and parses back as a null list, which leads to the plain
                // error path.
                val dataErrors:List<DataResponseError>? = gson.fromJson(gson.toJson(errors), ErrorListType().type)

                val code = dataErrors?.firstOrNull()?.code
                if (code == "USR_JWT_00001" || code == "USR_JWT_00002") {
                    // Expired token: refresh it, then retry the request
                    val token = SessionRepository.instance.getPlaybackConfig()?.userToken ?: ""
                    val callback = TokenRefreshCallback(navProfileUrl, callback)
                    // The caller's callback is not called here. The suspend function returns, and
                    // the result arrives later through TokenRefreshCallback, either from a
                    // repeated getNavExperience or as the generic error. A repeat that fails with
                    // the same codes registers again.
                    cache.register(token, callback)
                } else {
                    callback.onError(error)
                }
            }

            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
            }

            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
        }
    }

    /**
     * Copies the query as getChannelsData does, then parses each offer on its own, so one
     * malformed entry is dropped instead of failing the whole list.
     */
    suspend fun getOffers(url: String, callback: PreloadDataSource.ListCallback) {
        val parsedUri: Uri = Uri.parse(url)
        val queryParams = HashMap<String, String>()
        parsedUri.queryParameterNames.forEach { key ->
            queryParams[key] = parsedUri.getQueryParameter(key)!!
        }

        val offersResponse = withContext(Dispatchers.IO) {
            remoteDataSource.fetchOffers(parsedUri, queryParams)
        }
        when (offersResponse) {
            is ApiResult.Success -> {
                // The body is cast to OffersResponse; a body of any other type would throw
                // ClassCastException here.
                val response = offersResponse.body as OffersResponse
                if (response.offers != null) {
                    val gsonDeserializer = Gson()
                    val gson = GsonProvider.gson
                    // Offers are serialized with the shared GsonProvider.gson, then each
                    // JSONObject is deserialized with a plain Gson using OfferItemList's type. For
                    // example, three offers where the second throws give a list of two, and that
                    // exception's stack trace is printed.
                    val offersJson = JSONArray(gson.toJson(response.offers))
                    val offersList = mutableListOf<Offer>()
                    for (i in 0 until offersJson.length()) {
                        try {
                            val offerJson = offersJson.getJSONObject(i)
                            offersList.add(
                                OffersResponse.fromJson(
                                    offerJson, gsonDeserializer, OfferItemList().type
                                )
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    callback.onSuccess(offersList)
                } else {
                    // A null offers field is reported as the response's toString() rather than as
                    // a fixed message.
                    callback.onError(response.toString())
                }
            }

            is ApiResult.ApiError -> {
                callback.onError(offersResponse.body)
            }

            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
            }

            is ApiResult.UnknownError -> {
                // A missing error, or an error with no message, becomes the literal text null,
                // because toString() on a null value gives that text.
                callback.onError(offersResponse.error?.message.toString())
            }
        }
    }

    /**
     * Subclassing TypeToken keeps List<DataResponseError> available at runtime, so Gson can build
     * a typed list despite generic type erasure.
     */
    class ErrorListType : TypeToken<List<DataResponseError>>()
    /**
     * Like getUserFavoriteChannels, calls fetchRibbon without switching to Dispatchers.IO and
     * parses the response field into Recordings with no status check. Its error texts are in lower
     * case (Network error, Unknown error), so callers that compare strings must match these
     * separately.
     */
    suspend fun getRecordings(url: String, callback: PreloadDataSource.SerieCallback) {
        val gson = Gson()

        val response = remoteDataSource.fetchRibbon(url)
        when (response) {
            is ApiResult.Success -> {
                val sdkResponse = response.body
                val responseData = sdkResponse.response
                val recordings = gson.fromJson(gson.toJson(responseData), Recordings::class.java)

                callback.onSuccess(recordings)
            }

            is ApiResult.ApiError -> {
                callback.onError(response.body)
            }

            is ApiResult.NetworkError -> {
                callback.onError("Network error")
            }

            is ApiResult.UnknownError -> {
                callback.onError("Unknown error")
            }
        }
    }
}
