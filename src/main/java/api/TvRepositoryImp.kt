/*
 * Wraps a TvDataSource behind the ContentApi interface and reports every outcome through
 * callbacks. Each override runs one request on Dispatchers.IO, either as a tvdata extension call
 * on the data source or by invoking a tvdata request object with (). It then turns the ApiResult
 * into exactly one callback call. Successful bodies are read as Response2 or ResponseError,
 * treated as good only when status is 0 or 200, and their response part is written back to JSON
 * and parsed into the target model with Gson. Network and unknown failures become the fixed
 * strings "Network Error" and "Unknown Error". The instance shares one data source and one Gson,
 * and the reminder methods also write into the current session user.
 */
package api

import android.content.Context
import android.util.Log
import app.catalog.PurchaseButtonInfo
import app.config2.SessionRepository
import app.content.Recordings
import app.media.DeviceAttach
import app.media.Menu
import app.media.PlayerMedia
import app.network.response.Errors
import app.network.response.NewErrorResponse
import app.network.response.Response2
import app.network.response.ResponseError
import app.reminder.ReminderList
import app.userdata.LastTouch
import channel.Channels
import channel.EPGChannels
import channel.LinealChannel
import channel.PaywayLinealChannel
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.ellazo.ApiResult
import org.json.JSONArray
import org.json.JSONObject
import tvdata.TvDataSource
import tvdata.addFavoriteChannel
import tvdata.addRecordEvent
import tvdata.addRecordSeries
import tvdata.deleteFavoriteChannel
import tvdata.deleteRecordEpisode
import tvdata.deleteRecordEvent
import tvdata.deleteRecordSerie
import tvdata.fetchRecordEpisode
import tvdata.getChannel
import tvdata.getDeviceAttach

/**
 * The context is used only to build the data source; the class keeps no other reference to it.
 */
class TvRepositoryImp(
    context: Context
) : ContentApi {

    /**
     * Shared by all methods; every request in this class goes through this one data source.
     */
    private val dataSource = TvDataSource(context)
    /**
     * Shared default Gson; methods that declare a local Gson() shadow it, but both are
     * unconfigured, so parsing behaves the same either way.
     */
    private val gson = Gson()

    /**
     * Passes startTime before eventId to addRecordEvent, unlike this method's own parameter order.
     * Success reports onFlag(true) without reading the body.
     */
    override suspend fun fetchContentDetail(
        userToken: String, channelId: String, eventId: String,
        startTime: String, endTime: String, agentId: Int?,
        callback: ContentApi.FlagCallback
    ) {
        // withContext suspends the caller until the IO work returns, then resumes on the caller's
        // dispatcher, so the callbacks below run there and not on the IO pool.
        val result = withContext(Dispatchers.IO) {
            dataSource.addRecordEvent(userToken, channelId, startTime, eventId, endTime, agentId)
        }
        when (result) {
            is ApiResult.Success -> callback.onFlag(true)

            is ApiResult.ApiError -> {
                // The error body text is expected to be JSON in the NewErrorResponse shape. If it
                // is not JSON, the catch forwards the raw body instead.
                try {
                    val errorResponse = gson.fromJson(result.body, NewErrorResponse::class.java)
                    // Only the first error is read; an empty errors list throws here, which also
                    // lands in the catch. A null code falls back to the raw body on the next line.
                    val error = errorResponse.errors[0].code
                    callback.onError(error ?: result.body)
                } catch (e: Exception) {
                    callback.onError(result.body)
                }
            }
            is ApiResult.NetworkError -> callback.onError("Network Error")
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
        }
    }

    /**
     * Builds a map from channel group id to one merged package, so a group that appears in several
     * packages ends up with the largest storage and time-shift values among them.
     */
    override suspend fun fetchChannelList(params: Map<String, String>, callback: ContentApi.EpisodeCallback) {
        val result = withContext(Dispatchers.IO) {
            tvdata.LinealChannelRequest(dataSource, params)()
        }

        when (result) {
            is ApiResult.Success -> {
                // On success the body is read as Response2; its status decides between data and
                // error handling.
                val responseObj = result.body as Response2

                // A status of 0 or 200 counts as success; any other value is treated as an error
                // carried inside a successful HTTP result.
                if (responseObj.status == 0 || responseObj.status == 200) {
                    // The response part is serialized back to JSON text so it can be walked with
                    // org.json below.
                    val json = gson.toJson(responseObj.response)
                    val mapChannel = mutableMapOf<Int, PaywayLinealChannel>()
                    try {
                        // The expected shape is {"paqs":{"paq":[...]}}; a missing key throws
                        // JSONException, which the catch logs, and the map is still delivered.
                        val obj = JSONObject(json)
                        val obj2 = obj.getJSONObject("paqs")
                        val ob3: JSONArray = obj2.getJSONArray("paq")
                        // ItemListType supplies the Type handed to fromJson, so Gson can build a
                        // list of PaywayLinealChannel rather than untyped maps.
                        val listType = ItemListType().type
                        val listPaq: List<PaywayLinealChannel>? = Gson().fromJson(ob3.toString(), listType)
                        // Gộp các gói theo từng nhóm kênh, giữ giá trị npvr/timeshift lớn hơn
                        listPaq?.forEach { paq ->
                            val listGroup = paq?.groups?.split(",")
                            // groups is a comma-separated string, e.g. "12,,30" splits into "12",
                            // "" and "30"; the empty piece is skipped by the check below.
                            listGroup?.forEach { groupId ->
                                if (groupId.isNotEmpty()){
                                    // A piece that is not a plain integer, such as " 12" with a
                                    // space, throws NumberFormatException. That ends the whole
                                    // loop at the catch, so later packages are not merged.
                                    val groupIdInt = groupId.toInt()
                                    // The first package seen for a group is stored as a new
                                    // object; every later package for the same group is merged
                                    // into it.
                                    if (mapChannel.containsKey(groupIdInt)) {
                                        val csaObj = mapChannel[groupIdInt]
                                        // play is compared as a string, while the storage and
                                        // time-shift values are compared as integers.
                                        val oldTimeShift = csaObj?.play
                                        // A null or empty npvrStorage counts as 0, so any positive
                                        // value from another package will replace it.
                                        val oldReplayTv = if(!csaObj?.npvrStorage.isNullOrEmpty()) csaObj?.npvrStorage?.toInt() ?: 0 else 0
                                        val oldTimeShiftNow = if(!csaObj?.timeShift.isNullOrEmpty()) csaObj?.timeShift?.toInt() ?: 0 else 0

                                        // The incoming package's values are normalized the same
                                        // way, with null or empty treated as 0.
                                        val newReplayTv = if(!paq.npvrStorage.isNullOrEmpty()) paq.npvrStorage?.toInt() ?: 0 else 0
                                        val newTimeShiftNow = if(!paq.timeShift.isNullOrEmpty()) paq.timeShift?.toInt() ?: 0 else 0
                                        val newTimeShift = paq.play
                                        // Example: stored npvrStorage "5" and incoming "10" give
                                        // npvrStorage "10", paywayTokenNpvr taken from the
                                        // incoming paywayToken, and isBonusPackage set to true. A
                                        // tie or a smaller value leaves all three untouched.
                                        if (newReplayTv > oldReplayTv) {
                                            csaObj!!.npvrStorage = newReplayTv.toString()
                                            csaObj.paywayTokenNpvr = paq.paywayToken
                                            csaObj.isBonusPackage = true
                                        }

                                        // Works like the storage rule, but replaces paywayToken. A
                                        // package can therefore supply the time-shift token while
                                        // a different package supplies the storage token.
                                        if (newTimeShiftNow > oldTimeShiftNow) {
                                            csaObj!!.timeShift = newTimeShiftNow.toString()
                                            csaObj.paywayToken = paq.paywayToken
                                            csaObj.isBonusPackage = true
                                        }

                                        // play only moves from "0" to "1"; it is never lowered,
                                        // and any other pair of values leaves it as it is.
                                        if (oldTimeShift == "0" && newTimeShift == "1") {
                                            csaObj!!.play = newTimeShift
                                        }

                                        // Writes back the same mutable object already in the map;
                                        // the merge above has already changed it in place.
                                        mapChannel[groupIdInt] = csaObj!!
                                    } else {
                                        // The first package is copied field by field into a new
                                        // object, so later merges change this copy and not the
                                        // element in listPaq.
                                        val csaObj = PaywayLinealChannel(
                                            name = paq.name,
                                            offerId = paq.offerId,
                                            purchaseId = paq.purchaseId,
                                            play = paq.play,
                                            npvrStorage = paq.npvrStorage,
                                            timeShift = paq.timeShift,
                                            paywayToken = paq.paywayToken,
                                            groups = paq.groups,
                                            key = paq.key,
                                            paymentMethod = paq.paymentMethod,
                                            paywayTokenNpvr = paq.paywayTokenNpvr,
                                            isBonusPackage = paq.isBonusPackage
                                        )
                                        mapChannel[groupIdInt] = csaObj
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Parse failures are only logged; the map built up to this point is still
                        // passed on below.
                        Log.d("TvRepositoryImp", "getMapLinealChannel: $e")
                    }
                    // Called even when the map is empty, e.g. when the response had no packages or
                    // parsing failed at once.
                    callback.onEpisodes(mapChannel)
                } else {
                    // The errors part is serialized and parsed again as Errors to read its code,
                    // which is what the callback receives.
                    val json = gson.toJson(responseObj.errors)
                    val errorCode = gson.fromJson(json, Errors::class.java).code
                    callback.onError(errorCode)
                }
            }

            is ApiResult.ApiError -> callback.onError(result.body)
            is ApiResult.NetworkError -> callback.onError("Network Error")
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
        }
    }

    /**
     * Success is reported as onStatus(true) and the body is not read; only the failure cases carry
     * text.
     */
    override suspend fun sendHeartbeat(url: String, callback: ContentApi.StatusCallback) {
        val result = withContext(Dispatchers.IO) {
            dataSource.deleteRecordEpisode(url)
        }
        when (result) {
            is ApiResult.Success -> callback.onStatus(true)
            is ApiResult.ApiError -> callback.onError(result.body)
            is ApiResult.NetworkError -> callback.onError("Network Error")
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
        }
    }

    /**
     * The request object receives id before eventId. The response is read for the updated reminder
     * list, not for a plain flag.
     */
    override suspend fun trackPaywayPlayer(eventId: String, id: String, callback: ContentApi.SuccessCallback) {
        val gson = Gson()
        val result = withContext(Dispatchers.IO) {
            tvdata.ReminderDeleteRequest(dataSource, id, eventId)()
        }
        when (result) {
            is ApiResult.Success -> {
                val responseObj = result.body as Response2
                if (responseObj.status == 0 || responseObj.status == 200) {
                    try {
                        // The reminder value comes from the body's lastTouch part; a null
                        // lastTouch or reminder gives null here.
                        val lastTouchRemider = (result.body).lastTouch?.reminder

                        // Only a non-null, non-empty reminder counts as success; otherwise a fixed
                        // message is reported, even though the status was good.
                        if (!lastTouchRemider.isNullOrEmpty()) {
                            val reminderIds = (result.body).lastTouch?.reminder!!
                            // Writes the new reminder value into the session's current user so
                            // later readers of the session see it. If there is no current user or
                            // lastTouch, the safe calls skip the write, but the callback still
                            // fires.
                            SessionRepository.instance.currentUser?.lastTouch?.reminder = reminderIds
                            callback.onSuccess(reminderIds)
                        } else {
                            val message = "Delete Reminder last touch error"
                            callback.onError(message)
                        }
                    } catch (e: Exception) {
                        // An exception with no message is reported as an empty string.
                        callback.onError(e.message?:"")
                    }
                } else {
                    val json = gson.toJson(responseObj.errors)
                    val errorCode = gson.fromJson(json, Errors::class.java).code
                    callback.onError(errorCode)
                }
            }

            is ApiResult.NetworkError -> callback.onError("Network Error")
            is ApiResult.ApiError -> callback.onError(result.body)
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
        }
    }

    /**
     * Passes deviceId then userId to addFavoriteChannel. There is no status check: any successful
     * body is parsed for its lastTouch part as a LastTouch.
     */
    override suspend fun fetchPuborPlayer(deviceId: String, userId: String, callback: ContentApi.ContentCallback) {
        val gson = Gson()
        val result = withContext(Dispatchers.IO) {
            dataSource.addFavoriteChannel(deviceId, userId)
        }
        when (result) {
            is ApiResult.Success -> {
                try {
                    val lastTouch = (result.body).lastTouch
                    val json = gson.toJson(lastTouch)
                    val users = gson.fromJson(json, LastTouch::class.java)
                    callback.onDetail(users)
                } catch (e: Exception) {
                    // If parsing fails, the body's own error code is reported, or an empty string
                    // if there is none.
                    callback.onError(result.body.errors?.code ?: "")
                }
            }

            is ApiResult.ApiError -> callback.onError(result.body)
            is ApiResult.NetworkError -> callback.onError("Network Error")
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
        }
    }

    /**
     * Forwards url, resumePage and token to deleteRecordSerie and reports onValue(true) on success
     * without reading the body.
     */
    override suspend fun fetchOffers(
        url: String, resumePage: Int, token: String,
        callback: ContentApi.ValueCallback
    ) {
        val result = withContext(Dispatchers.IO) {
            dataSource.deleteRecordSerie(url, resumePage, token)
        }
        when (result) {
            is ApiResult.Success -> callback.onValue(true)
            is ApiResult.ApiError -> callback.onError(result.body)
            is ApiResult.NetworkError -> callback.onError("Network Error")
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
        }
    }

    /**
     * Passes params before headerKey to the request object. The optional start and end bounds are
     * forwarded as they are, including null.
     */
    override suspend fun processFavorite(
        headerKey: Map<String, String>, params: Map<String, String>,
        start: Long?, end: Long?, callback: ContentApi.CatalogCallback
    ) {
        val result = withContext(Dispatchers.IO) {
            tvdata.PlayerMediaRequest(dataSource, params, headerKey, start, end)()
        }
        when (result) {
            is ApiResult.Success -> {
                // This path reads the body as ResponseError, not Response2, because
                // sendPlayerError expects that type for bad statuses.
                val newResponse = result.body as ResponseError
                if (newResponse.status == 0 || newResponse.status == 200) {
                    val json = gson.toJson(newResponse.response)
                    val playerMedia = gson.fromJson(json, PlayerMedia::class.java)
                    callback.onCatalog(playerMedia)
                } else {
                    // A bad status inside a successful result goes through sendPlayerError, which
                    // takes the first error code from the ResponseError.
                    sendPlayerError(result.body, callback)
                }
            }

            is ApiResult.ApiError -> sendPlayerError(result.body, callback)
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
            is ApiResult.NetworkError -> callback.onError("Network Error")
        }
    }

    /**
     * The reminder list is parsed from the whole body, not from its response part as the other
     * status-checked methods do.
     */
    override suspend fun fetchReminders(
        muid: String, deviceId: String,
        callback: ContentApi.PurchaseCallback
    ) {
        val gson = Gson()
        val result = withContext(Dispatchers.IO) {
            tvdata.ReminderListRequest(dataSource, muid, deviceId)()
        }
        when (result) {
            is ApiResult.Success -> {
                val responseObj = result.body as Response2

                if (responseObj.status == 0 || responseObj.status == 200) {
                    // Any parse failure becomes ReminderList(null), so the caller still gets
                    // onPurchase and never an error for a malformed list.
                    val reminderList = try {
                        gson.fromJson(gson.toJson(result.body), ReminderList::class.java)
                    } catch (e: Exception) {
                        ReminderList(null)
                    }
                    callback.onPurchase(reminderList)
                } else {
                    val json = gson.toJson(responseObj.errors)
                    val errorCode = gson.fromJson(json, Errors::class.java).code
                    callback.onError(errorCode)
                }
            }

            is ApiResult.ApiError -> callback.onError(result.body)
            is ApiResult.NetworkError -> callback.onError("Network Error")
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
        }
    }

    /**
     * There is no status check here: any successful body has its response part parsed as
     * Recordings and passed to onSession.
     */
    override suspend fun fetchAccessStatus(
        endpoint: String, callback: ContentApi.SessionCallback
    ) {
        val gson = Gson()
        val result = withContext(Dispatchers.IO) {
            dataSource.fetchRecordEpisode(endpoint)
        }
        when (result) {
            is ApiResult.Success -> {
                val json = gson.toJson(result.body.response)
                val users = gson.fromJson(json, Recordings::class.java)
                callback.onSession(users)
            }

            is ApiResult.ApiError -> callback.onError(result.body)
            is ApiResult.NetworkError -> callback.onError("Network Error")
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
        }
    }

    /**
     * Follows the same path as fetchAccessStatus, but the request comes from a
     * RecordingListRequest built with the token, and the result is delivered through onLogin.
     */
    override suspend fun processContentAction(
        token: String, callback: ContentApi.LoginCallback
    ) {
        val gson = Gson()
        val result = withContext(Dispatchers.IO) {
            tvdata.RecordingListRequest(dataSource, token)()
        }
        when (result) {
            is ApiResult.Success -> {
                val json = gson.toJson(result.body.response)
                val users = gson.fromJson(json, Recordings::class.java)
                callback.onLogin(users)
            }

            is ApiResult.ApiError -> callback.onError(result.body)
            is ApiResult.NetworkError -> callback.onError("Network Error")
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
        }
    }

    /**
     * A good status delivers the response parsed as Channels; a bad one delivers the code from the
     * errors part.
     */
    override suspend fun fetchRecommendations(params: Map<String, String>,
                                   callback: ContentApi.DownloadCallback) {
        val result = withContext(Dispatchers.IO) {
            tvdata.LineUpRequest(dataSource, params)()
        }
        when (result) {
            is ApiResult.Success -> {
                val responseObj = result.body as Response2

                if (responseObj.status == 0 || responseObj.status == 200) {
                    val json = gson.toJson(responseObj.response)
                    val channels = gson.fromJson(json, Channels::class.java)
                    callback.onDownload(channels)
                } else {
                    val json = gson.toJson(responseObj.errors)
                    val errorCode = gson.fromJson(json, Errors::class.java).code
                    callback.onError(errorCode)
                }
            }

            is ApiResult.ApiError -> callback.onError(result.body)
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
            is ApiResult.NetworkError -> callback.onError("Network Error")
        }
    }

    /**
     * Mirrors fetchContentDetail with addRecordSeries instead, including the swapped startTime and
     * eventId order and the first-error-code fallback to the raw body.
     */
    override suspend fun fetchDetailWithOptions(
        userToken: String, channelId: String, eventId: String,
        startTime: String, endTime: String, agentId: Int?,
        callback: ContentApi.ToggleCallback
    ) {
        val result = withContext(Dispatchers.IO) {
            dataSource.addRecordSeries(userToken, channelId, startTime, eventId, endTime, agentId)
        }
        when (result) {
            is ApiResult.Success -> callback.onToggle(true)

            is ApiResult.ApiError -> {
                try {
                    val errorResponse = gson.fromJson(result.body, NewErrorResponse::class.java)
                    val error = errorResponse.errors[0].code
                    callback.onError(error ?: result.body)
                } catch (e: Exception) {
                    callback.onError(result.body)
                }
            }
            is ApiResult.NetworkError -> callback.onError("Network Error")
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
        }
    }

    /**
     * Calls getDeviceAttach with the params and parses a good response as DeviceAttach for
     * onOffers.
     */
    override suspend fun searchCategories(params: Map<String, String>, callback: ContentApi.OfferCallback) {
        val result = withContext(Dispatchers.IO) {
            dataSource.getDeviceAttach(params)
        }

        when (result) {
            is ApiResult.Success -> {
                val responseObj = result.body as Response2

                if (responseObj.status == 0 || responseObj.status == 200) {
                    val json = gson.toJson(responseObj.response)
                    val devices = gson.fromJson(json, DeviceAttach::class.java)
                    callback.onOffers(devices)
                } else {
                    val json = gson.toJson(responseObj.errors)
                    val errorCode = gson.fromJson(json, Errors::class.java).code
                    callback.onError(errorCode)
                }
            }

            is ApiResult.ApiError -> callback.onError(result.body)
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
            is ApiResult.NetworkError -> callback.onError("Network Error")
        }
    }

    /**
     * Sends the same LinealChannelRequest as fetchChannelList, but parses the whole response as
     * one LinealChannel with no per-group merging.
     */
    override suspend fun requestSeasons(params: Map<String, String>, callback: ContentApi.SeasonCallback) {
        val result = withContext(Dispatchers.IO) {
            tvdata.LinealChannelRequest(dataSource, params)()
        }

        when (result) {
            is ApiResult.Success -> {
                val responseObj = result.body as Response2

                if (responseObj.status == 0 || responseObj.status == 200) {
                    val json = gson.toJson(responseObj.response)
                    val channel = gson.fromJson(json, LinealChannel::class.java)
                    callback.onSeasons(channel)
                } else {
                    val json = gson.toJson(responseObj.errors)
                    val errorCode = gson.fromJson(json, Errors::class.java).code
                    callback.onError(errorCode)
                }
            }

            is ApiResult.ApiError -> callback.onError(result.body)
            is ApiResult.NetworkError -> callback.onError("Network Error")
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
        }
    }

    /**
     * Parses a good response from the purchase button request as PurchaseButtonInfo and delivers
     * it through onTrailers.
     */
    override suspend fun fetchTrailers(params: Map<String, String>, callback: ContentApi.TrailerCallback) {
        val result = withContext(Dispatchers.IO) {
            tvdata.PurchaseButtonRequest(dataSource, params)()
        }
        when (result) {
            is ApiResult.Success -> {
                val responseObj = result.body as Response2

                if (responseObj.status == 0 || responseObj.status == 200) {
                    val json = gson.toJson(responseObj.response)
                    val catalog = gson.fromJson(json, PurchaseButtonInfo::class.java)
                    callback.onTrailers(catalog)
                } else {
                    val json = gson.toJson(responseObj.errors)
                    val errorCode = gson.fromJson(json, Errors::class.java).code
                    callback.onError(errorCode)
                }
            }

            is ApiResult.ApiError -> callback.onError(result.body)
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
            is ApiResult.NetworkError -> callback.onError("Network Error")
        }}

    /**
     * Passes userToken last to the create request. The reminder handling matches
     * trackPaywayPlayer: a non-empty reminder value is stored in the session and returned, and an
     * empty one gives a fixed error message.
     */
    override suspend fun fetchLiveContent(
        userToken: String, channelId: String, eventId: String,
        startTime: String, endTime: String,
        callback: ContentApi.SuccessCallback
    ) {
        val gson = Gson()
        val result = withContext(Dispatchers.IO) {
            tvdata.ReminderCreateRequest(dataSource, channelId, eventId, startTime, endTime, userToken)()
        }
        when (result) {
            is ApiResult.Success -> {
                val responseObj = result.body as Response2

                if (responseObj.status == 0 || responseObj.status == 200) {
                    try {
                        val lastTouchRemider = (result.body).lastTouch?.reminder

                        if (!lastTouchRemider.isNullOrEmpty()) {
                            val reminderIds = (result.body).lastTouch?.reminder!!
                            SessionRepository.instance.currentUser?.lastTouch?.reminder = reminderIds
                            callback.onSuccess(reminderIds)
                        } else {
                            val message = "Create Reminder last touch error"
                            callback.onError(message)
                        }
                    } catch (e: Exception) {
                        callback.onError(e.message?:"")
                    }
                } else {
                    val json = gson.toJson(responseObj.errors)
                    val errorCode = gson.fromJson(json, Errors::class.java).code
                    callback.onError(errorCode)
                }
            }

            is ApiResult.ApiError -> callback.onError(result.body)
            is ApiResult.NetworkError -> callback.onError("Network Error")
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
        }
    }

    /**
     * Passes token and id to deleteRecordEvent and reports onStatus(true) on success without
     * reading the body.
     */
    override suspend fun requestLogin(
        token: String, id: String, callback: ContentApi.StatusCallback
    ) {
        val result = withContext(Dispatchers.IO) {
            dataSource.deleteRecordEvent(token, id)
        }
        when (result) {
            is ApiResult.Success -> callback.onStatus(true)
            is ApiResult.ApiError -> callback.onError(result.body)
            is ApiResult.NetworkError -> callback.onError("Network Error")
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
        }
    }

    /**
     * Calls getChannel with the params and parses a good response as EPGChannels.
     */
    override suspend fun searchGenres(params: Map<String, String>, callback: ContentApi.ChannelCallback) {
        val result = withContext(Dispatchers.IO) {
            dataSource.getChannel(params)
        }
        when (result) {
            is ApiResult.Success -> {
                val responseObj = result.body as Response2

                if (responseObj.status == 0 || responseObj.status == 200) {
                    val json = gson.toJson(responseObj.response)
                    val channels = gson.fromJson(json, EPGChannels::class.java)
                    callback.onChannels(channels)
                } else {
                    val json = gson.toJson(responseObj.errors)
                    val errorCode = gson.fromJson(json, Errors::class.java).code
                    callback.onError(errorCode)
                }
            }

            is ApiResult.ApiError -> callback.onError(result.body)
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
            is ApiResult.NetworkError -> callback.onError("Network Error")
        }
    }

    /**
     * Passes userId then deviceId to deleteFavoriteChannel. Unlike fetchPuborPlayer, a parse
     * failure reports the exception message rather than a code from the body.
     */
    override suspend fun fetchLastTouch(userId: String, deviceId: String,
                                               callback: ContentApi.ContentCallback) {
        val gson = Gson()
        val result = withContext(Dispatchers.IO) {
            dataSource.deleteFavoriteChannel(userId, deviceId)
        }
        when (result) {
            is ApiResult.Success -> {
                try {
                    val lastTouch = (result.body).lastTouch
                    val json = gson.toJson(lastTouch)
                    val users = gson.fromJson(json, LastTouch::class.java)
                    callback.onDetail(users)
                } catch (e: Exception) {
                    callback.onError(e.message?:"")
                }
            }

            is ApiResult.ApiError -> callback.onError(result.body)
            is ApiResult.NetworkError -> callback.onError("Network Error")
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
        }
    }

    /**
     * Parses a good response from the menu request as Menu and delivers it through
     * onRecommendations.
     */
    override suspend fun fetchCatalog(params: Map<String, String>, callback: ContentApi.RecommendationCallback) {
        val result = withContext(Dispatchers.IO) {
            tvdata.MenuRequest(dataSource, params)()
        }
        when (result) {
            is ApiResult.Success -> {
                val responseObj = result.body as Response2

                if (responseObj.status == 0 || responseObj.status == 200) {
                    val json = gson.toJson(responseObj.response)
                    val menu = gson.fromJson(json, Menu::class.java)
                    callback.onRecommendations(menu)
                } else {
                    val json = gson.toJson(responseObj.errors)
                    val errorCode = gson.fromJson(json, Errors::class.java).code
                    callback.onError(errorCode)
                }
            }

            is ApiResult.ApiError -> callback.onError(result.body)
            is ApiResult.NetworkError -> callback.onError("Network Error")
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
        }
    }

    /**
     * Turns either a ResponseError or an error body into one error code for processFavorite's
     * callback; any failure while reading it becomes "Unknown Error".
     */
    fun sendPlayerError(any: Any, callback: ContentApi.CatalogCallback) {
        val gson = Gson()

        try {
            // A ResponseError comes from a successful result with a bad status; only its first
            // error code is used.
            val error = if (any is ResponseError) {
                any.errors[0].code
            } else {
                // Any other value is converted with toString and parsed as NewErrorResponse JSON.
                // For a string body, toString returns the text itself.
                val newErrorResponse = gson.fromJson(any.toString(), NewErrorResponse::class.java)
                // A null code is reported as an empty string, not as "Unknown Error".
                newErrorResponse.errors[0].code ?: ""
            }
            callback.onError(error)
        } catch (e: Exception) {
            // Covers text that is not JSON and an empty errors list, both of which throw above.
            callback.onError("Unknown Error")
        }
    }
}
