/*
 * Implements DataService by running remote search and channel requests on the IO dispatcher and
 * turning each ApiResult into a call on the caller's callback. The request methods build a Fetch
 * command from remote, and most of them also pass values read from SessionRepository. Each then
 * switches on Success, ApiError, NetworkError and UnknownError. Success bodies are serialized back
 * to JSON and parsed again into program lists, ranking groups, ribbon contents, group lists, a
 * channel-package map or visibility lists. Failures reach the callback as strings: the server body
 * or fixed texts such as "Network Error". submitBatch hands off to getMultiContentDataVersioned
 * when the advertising config is enabled.
 */
package app.data

import android.util.Log
import app.config.CVAdvertisingConfig
import app.config2.SessionRepository
import app.contentlabel.GsonProvider
import app.contentlabel.fromJsonOrNull
import app.content.RibbonResponse
import app.epg.GroupList
import app.epg.MulticontentSearch
import app.epg.RankingGroups
import app.epg.Visibility
import app.network.response.ApiError
import app.network.response.DataResponse
import app.network.response.DataResponseError
import app.network.response.Response2
import app.network.response.ResponseError
import app.parser.ContentListType
import app.parser.ContentParser
import app.search.remote.FetchBookmarkCoroutine
import app.search.remote.FetchLinealChannelCoroutine
import app.search.remote.FetchLinealPredictiveCoroutine
import app.search.remote.FetchListRankingCoroutine
import app.search.remote.FetchMultiContentCoroutine
import app.search.remote.FetchMultiContentVersioned
import app.search.remote.FetchSearchVertical
import app.search.remote.FetchV1LinealPredictive
import app.search.remote.SearchRemoteSource
import channel.PaywayLinealChannel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.ellazo.ApiResult
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * remote is passed to every Fetch command; apart from the constant JSON keys and one Gson
 * instance, the class holds no state between calls.
 */
class SearchDataRepositoryImp(val remote: SearchRemoteSource) : DataService {
    /**
     * Keys of the multi-content request body: group_ids maps each group id to an object holding
     * format_types.
     */
    private val formatTypesKey: String = "format_types"
    private val groupIdsKey: String = "group_ids"
    /**
     * Keys read from multi-content responses: data holds one object per group id, each with a
     * visible flag and, in the versioned response, an optional visibleFremium flag.
     */
    private val dataKey: String = "data"
    private val visibleKey: String = "visible"
    private val visibleFremiumKey = "visibleFremium"
    /**
     * Shared Gson used to re-serialize response bodies and map them onto domain types;
     * fetchPredictive uses GsonProvider.gson instead through a local of the same name.
     */
    private val gson = Gson()

    /**
     * Fetches a predictive lineal listing for channelId and delivers the parsed program list
     * through onSuccess or an error string through onError.
     */
    override suspend fun fetchManifest(
        quantity: String,
        channelId: String,
        page: Int,
        pageSize: Int,
        callback: DataService.ManifestCallback
    ) {
        // The filter list must be non-null because it is passed with !! below; a null value throws
        // NullPointerException before any request is made and no callback runs.
        val sdk = SessionRepository.getInstance().sdk.getFilterList(channelId)
        val sessionKey = SessionRepository.getInstance().sessionKey

        // Only the request runs on Dispatchers.IO; the ApiResult is returned from withContext and
        // handled on the caller's dispatcher, so the callbacks run there.
        withContext(Dispatchers.IO) {
            FetchLinealPredictiveCoroutine(
                remote,
                channelId,
                sessionKey,
                sdk!!,
                quantity,
                page,
                pageSize
            )()
        }.let {
            when (it) {
                is ApiResult.Success<*> -> {
                    try {
                        // The success body is cast to ResponseError; a body of another type raises
                        // ClassCastException, which the catch below reports through onError.
                        val response = it.body as ResponseError
                        // Both 0 and 200 count as success statuses; any other status reports the
                        // code of the first entry in errors.
                        if (response.status == 0 || response.status == 200) {
                            // response.response is serialized back to JSON text because
                            // ContentParser.parseContents takes a string.
                            val jsonResponse = gson.toJson(response.response)
                            val programList =
                                ContentParser.parseContents(jsonResponse)
                            callback.onSuccess(programList)
                        } else {
                            // The first error entry must be an ApiError; an empty list or an entry
                            // of another type throws and is handled by the catch below.
                            val error: ApiError = response.errors[0] as ApiError
                            callback.onError(error.code)
                        }
                    } catch (e: Exception) {
                        callback.onError(e.message!!)
                    }
                }

                is ApiResult.ApiError<*> -> {
                    // For API errors the raw body is passed on unchanged.
                    callback.onError(it.body)
                }

                is ApiResult.NetworkError<*> -> {
                    callback.onError("Network Error")
                }

                is ApiResult.UnknownError<*> -> {
                    callback.onError("Unknown Error")
                }

            }
        }
    }

    /**
     * Fetches ranking groups for a region and page, passing isKids through to the request, and
     * returns the groups of the parsed RankingGroups.
     */
    override suspend fun fetchRanking(
        region: String,
        page: Int,
        pageSize: Int,
        isKids: Int,
        callback: DataService.RankingCallback
    ) {
        // The session key is converted to Int here, so a non-numeric key throws
        // NumberFormatException before the request, and a null key is passed as null.
        val sessionKey = SessionRepository.getInstance().sessionKey?.toInt()
        withContext(Dispatchers.IO) {
            FetchListRankingCoroutine(remote, region, sessionKey, page, pageSize, isKids)()
        }.let {
            when (it) {
                is ApiResult.Success<*> -> {
                    // This branch has no try/catch, so a cast or parse exception propagates to the
                    // caller instead of reaching onError.
                    val response = it.body as Response2
                    // A status other than 0 or 200 gives the generic "Unknown Error" and does not
                    // read the error list.
                    if (response.status == 0 || response.status == 200) {
                        val gsonData = gson.toJson(response.response)
                        // If response.response is null, Gson writes it as "null" and parses that
                        // back to null, and the null chunk is reported as "Unknown Error".
                        val chunk = gson.fromJson(gsonData, RankingGroups::class.java)
                        if (chunk != null) {
                            callback.onSuccess(chunk.groups)
                        } else {
                            callback.onError("Unknown Error")
                        }
                    } else {
                        callback.onError("Unknown Error")
                    }
                }

                is ApiResult.ApiError<*> -> {
                    callback.onError(it.body)
                }

                is ApiResult.NetworkError<*> -> {
                    callback.onError("Network Error")
                }

                is ApiResult.UnknownError<*> -> {
                    callback.onError("Unknown Error")
                }
            }
        }
    }

    /**
     * Fetches a ribbon of contents for contentId and region through FetchBookmarkCoroutine and
     * hands its contents list to onSuccess.
     */
    override suspend fun fetchPlaylist(
        contentId: String,
        region: String,
        callback: DataService.BookmarkCallback
    ) {
        val sdk = SessionRepository.getInstance().sdk.getFilterList(contentId)
        // The value sent as the session key here is the current user's lastTouch.seen, not
        // SessionRepository.sessionKey; it is null when there is no current user or no lastTouch.
        val sessionKey =
            SessionRepository.getInstance().currentUser?.lastTouch?.seen

        withContext(Dispatchers.IO) {
            FetchBookmarkCoroutine(remote, contentId, sessionKey, sdk!!, region)()
        }.let {
            when (it) {
                is ApiResult.Success<*> -> {
                    try {
                        val response = it.body as Response2
                        val gsonResponse = gson.toJson(response.response)
                        // A null chunk or null contents becomes an empty list, so the caller
                        // receives onSuccess with no items rather than an error.
                        val chunk: RibbonResponse? =
                            gson.fromJsonOrNull(
                                gsonResponse,
                                RibbonResponse::class.java
                            )
                        val groups = chunk?.contents ?: arrayListOf()
                        callback.onSuccess(groups)
                    } catch (e: Exception) {
                        val errorMessage = e.message
                        // An exception whose message is null leads to no callback, so the caller
                        // receives neither onSuccess nor onError.
                        if (errorMessage != null) {
                            callback.onError(errorMessage)
                        }
                    }
                }

                is ApiResult.ApiError<*> -> {
                    callback.onError(it.body)
                }

                is ApiResult.NetworkError<*> -> {
                    callback.onError("Network Error")
                }

                is ApiResult.UnknownError<*> -> {
                    callback.onError("Unknown Error")
                }
            }
        }
    }

    /**
     * Runs a vertical search for query and lang with optional type, section and paging, and
     * returns the groups of the resulting GroupList.
     */
    override suspend fun uploadMetrics(
        query: String,
        lang: String,
        offset: Int,
        type: String?,
        section: String?,
        pageOffset: Int?,
        pageSize: Int?,
        defaultTimeout: Int,
        callback: DataService.MetricsCallback
    ) {
        withContext(Dispatchers.IO) {
            // The arguments reach FetchSearchVertical in a different order from this signature:
            // type comes after pageSize and just before defaultTimeout.
            FetchSearchVertical(
                remote,
                query,
                lang,
                offset,
                section,
                pageOffset,
                pageSize,
                type,
                defaultTimeout
            )()
        }.let {
            when (it) {
                is ApiResult.Success<*> -> {
                    try {
                        val response = it.body as Response2
                        val gsonResponse = gson.toJson(response.response)
                        // For a null response Gson returns null here, so groups.groups throws
                        // NullPointerException, which the catch reports with the
                        // Error_search_vertical prefix.
                        val groups = gson.fromJson(
                            gsonResponse,
                            GroupList::class.java
                        )
                        callback.onSuccess(groups.groups)
                    } catch (e: Exception) {
                        // Failures are logged under the tag LOG, their stack trace is printed, and
                        // the same prefixed message goes to onError.
                        Log.e("LOG", "Error_search_vertical: ${e.message}")
                        e.printStackTrace()
                        callback.onError("Error_search_vertical: ${e.message}")
                    }
                }

                is ApiResult.ApiError<*> -> {
                    callback.onError(it.body)
                }

                is ApiResult.NetworkError<*> -> {
                    callback.onError("Network Error")
                }

                is ApiResult.UnknownError<*> -> {
                    callback.onError("Unknown Error")
                }
            }
        }
    }

    /**
     * Fetches the lineal channel packages and builds a map from group id to one merged
     * PaywayLinealChannel, which is handed to onSuccess.
     */
    override suspend fun fetchUserInfo(
        callback: DataService.UserInfoCallback
    ) {
        withContext(Dispatchers.IO) {
            FetchLinealChannelCoroutine(remote)()
        }.let { it2 ->
            when (it2) {
                is ApiResult.Success<*> -> {
                    // The cast sits outside the try, so a body that is not a Response2 propagates
                    // to the caller without any callback.
                    val response = it2.body as Response2
                    val gsonResponse = gson.toJson(response.response)
                    // The map fills as packages are read; if parsing fails partway, the catch only
                    // logs, and onSuccess still receives the entries added before the failure.
                    val mapLinealChannel = mutableMapOf<Int, PaywayLinealChannel>()
                    try {
                        // The JSON must contain paqs.paq as an array; a missing key throws
                        // JSONException and leaves the map empty.
                        val json = org.json.JSONObject(gsonResponse)
                        val paqsObject = json.getJSONObject("paqs")
                        val paqArray = paqsObject.getJSONArray("paq")
                        val paqs = paqArray.toString()
                        // ContentListType().type supplies the generic list type that Gson parses
                        // the paq array into; a new Gson instance is used here instead of the
                        // shared field.
                        val paq = Gson().fromJson<List<PaywayLinealChannel?>?>(paqs, ContentListType().type)

                        // Packages sharing a group are merged, keeping the highest NPVR and time-shift values
                        paq?.forEach { paw ->
                            if (paw == null) return@forEach
                            // groups is a comma-separated string of ids, so one package can land
                            // in several entries; for example "10,20" adds or merges it under keys
                            // 10 and 20, and the empty segment from "10," is skipped.
                            val groups = paw.groups?.split(",")
                            groups?.forEach { group ->
                                if (group.isNotEmpty()) {
                                    // Each non-empty segment must parse as an integer; a value
                                    // such as " 20" with a space throws NumberFormatException,
                                    // which stops the loop and keeps the entries built so far.
                                    val groupId = group.toInt()
                                    if (mapLinealChannel.containsKey(groupId)) {
                                        val value = mapLinealChannel.getValue(groupId)
                                        val play = value.play
                                        // A null or empty npvrStorage or timeShift counts as 0 on
                                        // both sides of the comparison.
                                        val npvr = value.npvrStorage?.let {
                                            if (it.isNotEmpty()) it.toInt() else 0
                                        } ?: 0

                                        val shift = value.timeShift?.let {
                                            if (it.isNotEmpty()) it.toInt() else 0
                                        } ?: 0

                                        val npvr2 = paw.npvrStorage?.let {
                                            if (it.isNotEmpty()) it.toInt() else 0
                                        } ?: 0

                                        val shift2 = paw.timeShift?.let {
                                            if (it.isNotEmpty()) it.toInt() else 0
                                        } ?: 0

                                        val play2 = paw.play

                                        // Example: stored npvrStorage "5" and incoming "10" make
                                        // the stored value "10", copy the incoming token into
                                        // paywayTokenNpvr and set isBonusPackage; equal or lower
                                        // values leave the entry unchanged.
                                        if (npvr2 > npvr) {
                                            value.npvrStorage = npvr2.toString()
                                            value.paywayTokenNpvr = paw.paywayToken
                                            value.isBonusPackage = true
                                        }

                                        // Time-shift merging works like the NPVR merge but
                                        // overwrites paywayToken, so one stored entry can carry
                                        // tokens taken from two different packages.
                                        if (shift2 > shift) {
                                            value.timeShift = shift2.toString()
                                            value.paywayToken = paw.paywayToken
                                            value.isBonusPackage = true
                                        }

                                        // play is only raised from "0" to "1" and is never
                                        // lowered.
                                        if (play == "0" && play2 == "1") {
                                            value.play = play2
                                        }
                                        // value is the same object already stored under groupId,
                                        // so this put keeps that object as the entry.
                                        mapLinealChannel[groupId] = value
                                    } else {
                                        // The first package seen for a group is stored as a new
                                        // PaywayLinealChannel built from its fields. Later merges
                                        // therefore change that new object, not the parsed
                                        // package, which may also be listed under other group ids.
                                        mapLinealChannel[groupId] =
                                            PaywayLinealChannel(
                                                paw.name,
                                                paw.offerId,
                                                paw.purchaseId,
                                                paw.play,
                                                paw.npvrStorage,
                                                paw.timeShift,
                                                paw.paywayToken,
                                                paw.groups,
                                                paw.key,
                                                paw.paymentMethod,
                                                paw.paywayTokenNpvr,
                                                paw.isBonusPackage
                                            )
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Parse errors are only logged under the tag TvRepositoryImp; no error
                        // callback is made.
                        Log.d(
                            "TvRepositoryImp",
                            "getMapLinealChannel: $e"
                        )
                    }
                    callback.onSuccess(mapLinealChannel)
                }

                is ApiResult.ApiError<*> -> {
                    callback.onError(it2.body)
                }

                is ApiResult.NetworkError<*> -> {
                    callback.onError("Network Error")
                }

                is ApiResult.UnknownError<*> -> {
                    callback.onError("Unknown Error")
                }
            }
        }
    }

    /**
     * Predictive request that also takes a type; the success body is read as a DataResponse, and
     * its data field is parsed into the program list.
     */
    override suspend fun fetchPredictive(
        quantity: String,
        channelId: String,
        page: Int,
        pageSize: Int,
        type: String,
        callback: DataService.ManifestCallback
    ) {
        // A null filter list is sent as an empty string instead of stopping the call.
        val clientId = SessionRepository.getInstance().sdk.getFilterList(channelId)
        val sessionKey = SessionRepository.getInstance().sessionKey
        // This local shadows the gson field, so every conversion in this method uses
        // GsonProvider.gson.
        val gson = GsonProvider.gson
        withContext(Dispatchers.IO) {
            FetchV1LinealPredictive(
                remote,
                channelId,
                sessionKey,
                type,
                clientId ?: "",
                quantity,
                page,
                pageSize
            )()
        }.let {
            when (it) {
                is ApiResult.Success<*> -> {
                    try {
                        // The body is serialized to JSON and parsed again so that whatever object
                        // the call returned can be mapped onto DataResponse.
                        val response = gson.fromJson(
                            gson.toJson(it.body),
                            DataResponse::class.java
                        )
                        val jsonResponse: String = gson.toJson(response.data)
                        val programList =
                            ContentParser.parseContents(jsonResponse)
                        callback.onSuccess(programList)
                    } catch (e: Exception) {
                        // Parse failures are reported with the same "Network Error" text as the
                        // NetworkError branch.
                        callback.onError("Network Error")
                    }
                }

                is ApiResult.ApiError<*> -> {
                    // The error body is parsed into DataResponse and serialized again, so the
                    // callback gets that object's JSON, or the text "null" when parsing yields
                    // null.
                    val error = gson.fromJsonOrNull(it.body, DataResponse::class.java)
                    callback.onError(gson.toJson(error))
                }

                is ApiResult.NetworkError<*> -> {
                    callback.onError("Network Error")
                }

                is ApiResult.UnknownError<*> -> {
                    callback.onError("Unknown Error")
                }
            }
        }
    }

    /**
     * Asks which groups are visible for the given MulticontentSearch entries and returns one
     * Visibility per key of the response's data object.
     */
    override suspend fun submitBatch(
        clientId: String,
        body: ArrayList<MulticontentSearch>,
        callback: DataService.BatchCallback
    ) {
        // Request shape: {"group_ids": {"<id>": {"format_types": <formatType>}}}; because
        // JSONObject.put replaces existing keys, a repeated id keeps only its last formatType.
        val jsonRequest = JSONObject()
        val groupIds = JSONObject()
        body.forEach {
            groupIds.put(
                it.id,
                JSONObject().put(formatTypesKey, it.formatType)
            )
        }
        jsonRequest.put(groupIdsKey, groupIds)
        val context =
            SessionRepository.getInstance().sdk.context
        val cvAdvertisingConfig =
            CVAdvertisingConfig.getConfig(context)
        // When the advertising config is enabled, the versioned endpoint builds and sends its own
        // body, and clientId and the request above go unused on that path.
        if (cvAdvertisingConfig.enable) {
            getMultiContentDataVersioned(
                body,
                callback
            )
        } else {
            // The user token comes from remote.config; when it is null, the JWT part stays null
            // and is passed to the request that way.
            val userToken =
                remote.config?.userToken
            var mJwt: RequestBody? = null
            userToken?.let {
                mJwt = it.toRequestBody(
                    remote.multipartHeader
                        .toMediaTypeOrNull()
                )
            }
            // Both parts use remote.multipartHeader as their media type; if that header does not
            // parse, toMediaTypeOrNull gives null and the body is built without a content type.
            val mGroupIds = jsonRequest.toString().toRequestBody(
                remote.multipartHeader.toMediaTypeOrNull()
            )
            withContext(Dispatchers.IO) {
                FetchMultiContentCoroutine(remote, clientId, mJwt, mGroupIds)()
            }.let { it2 ->
                when (it2) {
                    is ApiResult.Success<*> -> {
                        try {
                            val dataResponseSearch = gson.toJson(it2.body)
                            val groupResponses = JSONObject(dataResponseSearch)
                            var groups: ArrayList<Visibility> = ArrayList()
                            // A missing or non-object data field yields an empty list through
                            // onSuccess, not an error.
                            if (groupResponses.has(dataKey) && (groupResponses.get(dataKey) is JSONObject)) {
                                val jsonObjectData: JSONObject =
                                    groupResponses.getJSONObject(
                                        dataKey
                                    )
                                val keys: Iterator<String> = jsonObjectData.keys()
                                while (keys.hasNext()) {
                                    val key: String = keys.next()
                                    val objectData: JSONObject =
                                        jsonObjectData.getJSONObject(key)
                                    // getBoolean throws when a group lacks a readable visible
                                    // value, so one malformed group fails the whole response with
                                    // the Error_multicontentSearch prefix.
                                    val visible: Boolean =
                                        objectData.getBoolean(visibleKey)
                                    groups.add(Visibility(key, visible))
                                }
                            }
                            callback.onSuccess(groups)
                        } catch (e: Exception) {
                            callback.onError("Error_multicontentSearch: ${e.message}")
                        }
                    }

                    is ApiResult.ApiError<*> -> {
                        callback.onError(it2.body)
                    }

                    is ApiResult.NetworkError<*> -> {
                        callback.onError("Network Error")
                    }

                    is ApiResult.UnknownError<*> -> {
                        callback.onError("Unknown Error")
                    }
                }
            }
        }
    }

    /**
     * Versioned form of the visibility request: it builds the same group_ids body, sends it with
     * the playback config token, and also reads the optional visibleFremium flag of each group.
     */
    suspend fun getMultiContentDataVersioned(
        body: ArrayList<MulticontentSearch>,
        callback: DataService.BatchCallback
    ) {
        val jsonRequest = JSONObject()
        val groupIds = JSONObject()
        body.forEach {
            groupIds.put(
                it.id,
                JSONObject().put(formatTypesKey, it.formatType)
            )
        }
        jsonRequest.put(groupIdsKey, groupIds)
        // A missing playback config or token is sent as an empty string.
        val userToken =
            SessionRepository.getInstance().getPlaybackConfig()?.userToken ?: ""
        val userTokenBody = jsonRequest.toString().toRequestBody(
            remote.multipartHeader.toMediaTypeOrNull()
        )

        withContext(Dispatchers.IO) {
            FetchMultiContentVersioned(remote, userToken, userTokenBody)()
        }.let {
            when (it) {
                is ApiResult.Success<*> -> {
                    try {
                        val dataResponseSearch =
                            gson.toJson(it.body)
                        val groupResponses = JSONObject(dataResponseSearch)
                        val groups: ArrayList<Visibility> = ArrayList()
                        if (groupResponses.has(dataKey) && groupResponses.get(dataKey) is JSONObject) {
                            val jsonObjectData: JSONObject = groupResponses.getJSONObject(dataKey)
                            val keys: Iterator<String> = jsonObjectData.keys()
                            while (keys.hasNext()) {
                                val key: String = keys.next()
                                val objectData: JSONObject = jsonObjectData.getJSONObject(key)
                                val visible: Boolean = objectData.getBoolean(visibleKey)
                                // visibleFremium defaults to false when absent, while visible is
                                // still required and throws if missing.
                                val freemium =
                                    objectData.optBoolean(visibleFremiumKey, false)
                                groups.add(Visibility(key, visible, freemium))
                            }
                        }
                        callback.onSuccess(groups)
                    } catch (e: Exception) {
                        callback.onError("Error_multicontentSearch: ${e.message}")
                    }
                }
                is ApiResult.ApiError<*> -> {
                    // The error body is parsed as DataResponse, and its errors list is read again
                    // as DataResponseError entries; only the first entry's code is checked.
                    val dataResponseError =
                        gson.fromJsonOrNull(it.body, DataResponse::class.java)
                    val errorsList =
                        gson.fromJson<List<DataResponseError>>(
                            gson.toJson(dataResponseError?.errors),
                            object : TypeToken<List<DataResponseError>>() {}.type
                        )
                    val mErrorCode = errorsList?.firstOrNull()?.code
                    // These two codes are turned into the fixed string TOKEN_EXPIRED; any other
                    // code, or a body with no readable errors, forwards the raw body instead.
                    if (mErrorCode == "USR_JWT_00001" || mErrorCode == "USR_JWT_00002") {
                        callback.onError("TOKEN_EXPIRED")
                    } else {
                        callback.onError(it.body)
                    }
                }

                is ApiResult.NetworkError<*> -> {
                    callback.onError("Network Error")
                }

                is ApiResult.UnknownError<*> -> {
                    callback.onError("Unknown Error")
                }
            }
        }
    }
}
