/*
 * Turns the responses of the ContentDetailDataSource endpoints into content models and hands them
 * to callbacks. Each public method runs one fetch and branches on the four ApiResult cases. A
 * success is round-tripped through Gson into a model and passed to onResult; everything else
 * becomes an onError string. For the two purchase-button calls, the JWT error codes trigger a call
 * to cache.register with the user token from the SessionRepository singleton. The inner callback
 * classes then re-run the same request with a higher retry count, so there are at most two
 * retries.
 */
package vcard.content.repository

import app.catalog.PurchaseButtonInfo
import app.catalog.model.ContentDataResponse
import app.config.CVAdvertisingConfig
import app.config2.SessionRepository
import app.contentdetail.ContentDetailDataSource
import app.contentdetail.FetchAdvertisingContentRecommendations
import app.contentdetail.FetchContentData
import app.contentdetail.FetchContentRecommendations
import app.contentdetail.FetchContentSerie
import app.contentdetail.FetchContentV1Data
import app.contentdetail.fetchMultiPurchaseButtonInfo
import app.contentdetail.fetchPreferences
import app.contentdetail.fetchPurchaseButtonInfo
import app.content.RibbonResponse
import app.contentlabel.GsonProvider
import app.contentlabel.fromJsonOrNull
import app.model.Series
import app.network.response.DataResponse
import app.network.response.DataResponseListError
import app.network.response.NewErrorResponse
import app.purchase.ExtraParamsRequest
import app.purchase.MultiPurchaseButtonInfoRequest
import app.purchase.MultiPurchaseListButtons
import app.purchase.MultiPurchaseResponse
import app.network.EmailRegistrar
import app.recommendation.usecase.RequestRefreshTokenUseCaseImpl
import app.session.SessionService
import com.alrarix.cv_adrtv.ClaroApplication
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.ellazo.ApiResult
import okhttp3.MultipartBody
import org.json.JSONArray
import org.json.JSONObject
import zb.LanguageSelection
import preferences.LanguageSelectionResponse

class ContentDataRepositoryImp(private val service: ContentDetailDataSource) : ContentRepository {

    /**
     * Shared by both purchase-button methods; register receives the stored userToken (or an empty
     * string when there is no playback config) and one of the ReleaseCallback classes below.
     */
    private val cache: EmailRegistrar = RequestRefreshTokenUseCaseImpl()


    /**
     * Carries the arguments of a getContentItem call so that it can be repeated after the token
     * refresh; retryCount is the already incremented count.
     */
    inner class PurchaseButtonCallback(
        private val token: String,
        private val authenticated: Boolean,
        private val callback: ContentRepository.ContentItemCallback
    ,
        private val retryCount: Int) : SessionService.ReleaseCallback {

        // onSuccess is not a suspend function, so the retry is launched in a new IO coroutine
        // scope. The original token argument is passed again and sessionToken is not used.
        override fun onSuccess(sessionToken: String) {
            CoroutineScope(Dispatchers.IO).launch {
                getContentItem(token, authenticated, callback, retryCount)
            }
        }

        // The error argument is ignored, and the caller always sees the same generic message.
        override fun onError(websocket: Any?) {
            callback.onError("Unknown Error")
        }
    }

    /**
     * Same role as PurchaseButtonCallback, but for getFilteredContent; the group ids and callback
     * are kept so the multi-purchase request can be rebuilt.
     */
    inner class MultiPurchaseCallback(
        private val authenticated: Boolean,
        private val groupIds: List<String>,
        private val callback: ContentRepository.FilteredContentCallback
    ,
        private val retryCount: Int) : SessionService.ReleaseCallback {

        /**
         * Unlike PurchaseButtonCallback, this passes the refreshed sessionToken as the request
         * token, so the retried form uses the new value.
         */
        override fun onSuccess(sessionToken: String) {
            CoroutineScope(Dispatchers.IO).launch {
                getFilteredContent(authenticated, sessionToken, groupIds, callback, retryCount)
            }
        }

        override fun onError(websocket: Any?) {
            callback.onError("Unknown Error")
        }
    }

    /**
     * Ad-aware variant of getPagedContent; a null contentQuantity is sent as an empty string.
     */
    override suspend fun fetchContentList(
        dataSource: String,
        debug: Boolean,
        areAdsEnabled: String?,
        hasOffers: Int?,
        contentQuantity: String?,
        callback: ContentRepository.ItemListCallback
    ) {

        val gson = GsonProvider.getGson()

        val response = FetchAdvertisingContentRecommendations(
            service, dataSource, debug, areAdsEnabled, hasOffers, contentQuantity ?: ""
        )()
        when (response) {
            is ApiResult.Success -> {
                // This endpoint's payload sits under data, while the other calls read response. If
                // parsing fails, onResult gets an empty list.
                val recommendation = gson.fromJsonOrNull(
                    gson.toJson(response.body.data), RibbonResponse::class.java
                )
                callback.onResult(recommendation?.contents.orEmpty())
            }
            is ApiResult.ApiError -> {
                // The error body is re-serialized through DataResponse. If it does not parse,
                // the raw body is reported.
                callback.onError(
                    gson.fromJsonOrNull(response.body, DataResponse::class.java)
                        ?.let { gson.toJson(it) } ?: response.body
                )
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
     * Reports the single Series object for dataSource, taken from the body's response field.
     */
    override suspend fun getContentStatus(
        dataSource: String,
        callback: ContentRepository.StatusCallback
    ) {
        val gson = GsonProvider.getGson()

        val response = FetchContentSerie(service, dataSource)()

        when (response) {
            is ApiResult.Success -> {

                try {
                    // Gson.fromJson throws on malformed JSON, and the catch turns that into an
                    // error. The message prefers the body's own errors.code, then the exception
                    // message.
                    val serie = gson.fromJson(
                        gson.toJson(response.body.response), Series::class.java
                    )
                    callback.onResult(serie)
                } catch (e: Exception) {
                    callback.onError(response.body.errors?.code ?: e.message ?: "Unknown Error")
                }
            }
            is ApiResult.ApiError -> {
                // The raw error body is passed through without parsing.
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
     * Produces either an empty list or a one-element list holding the LanguageSelection of the
     * first response entry.
     */
    override suspend fun getContentList(
        dataSource: String, callback: ContentRepository.ContentListCallback
    ) {
        val gson = GsonProvider.getGson()

        val response = service.fetchPreferences(dataSource)
        when (response) {
            is ApiResult.Success -> {
                try {
                    val filterList = arrayListOf<LanguageSelection>()
                    // Assumes response serializes to a JSON array; get(0) throws on an empty
                    // array, which ends in the catch below.
                    val jsonResponseArray =
                        JSONArray(gson.toJson(response.body.response)).get(0)
                    val prefferences =
                        JSONObject(jsonResponseArray.toString()).get("Preferrences")
                    // A Preferrences value that is a JSON array is treated as "nothing selected"
                    // and yields an empty list. For example, the entry {"Preferrences":[]} gives
                    // [].
                    if (prefferences is JSONArray)
                        callback.onResult(filterList)
                    else {
                        filterList.add(
                            gson.fromJson(
                                jsonResponseArray.toString(), LanguageSelectionResponse::class.java
                            ).languageSelection
                        )
                        callback.onResult(filterList)
                    }

                } catch (e: Exception) {
                    // Only the cause's message is used; an exception without a cause reports the
                    // generic text.
                    callback.onError(e.cause?.message ?: "Unknown Error")
                }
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

    /**
     * Asks for purchase buttons for several group ids in one multipart request. It retries through
     * MultiPurchaseCallback when an authenticated session has expired.
     */
    override suspend fun getFilteredContent(
        authenticated: Boolean,
        token: String,
        ids: List<String>,
        callback: ContentRepository.FilteredContentCallback,
        retryCount: Int?
    ) {
        val gson = GsonProvider.getGson()
        val datasource = MultiPurchaseButtonInfoRequest(token, ExtraParamsRequest(ids))
        // The token form part is only added for unauthenticated calls. Authenticated calls rely on
        // the data source to carry the session, and they get datasource as well.
        val filteredData = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            if (!authenticated) addFormDataPart(
                "token", datasource.token ?: ""
            )
            // The ids go as one JSON string, e.g. ids ["a","b"] give the extra_params part that
            // Gson makes from ExtraParamsRequest(["a","b"]).
            addFormDataPart("extra_params", Gson().toJson(datasource.extraParams))
        }

        val response = service.fetchMultiPurchaseButtonInfo(authenticated, datasource, filteredData)

        when (response) {

            is ApiResult.Success -> {

                try {
                    val successResponse = gson.fromJson(
                        gson.toJson(response.body), MultiPurchaseResponse::class.java
                    )
                    // The buttons may arrive under dataObj or under responseOk. dataObj wins when
                    // both are present, and neither being present is an error.
                    if (successResponse.dataObj != null) {
                        callback.onResult(
                            gson.fromJson(
                                gson.toJson(successResponse.dataObj), MultiPurchaseListButtons::class.java
                            )
                        )
                    } else  if (successResponse.responseOk != null) {
                        callback.onResult(
                            gson.fromJson(
                                gson.toJson(successResponse.responseOk), MultiPurchaseListButtons::class.java
                            )
                        )
                    }else{
                        callback.onError("Unknown Error")
                    }
                } catch (e: Exception) {
                    callback.onError("Unknown Error")
                }
            }

            is ApiResult.ApiError -> {
                try {
                    // parse may return null, hence the safe calls below; in that case the retry
                    // check fails and the raw body is reported.
                    val error = DataResponseListError.parse(response.body)
                    // Expired session token: refresh it and retry the request
                    if ((retryCount ?: 0) < 2 && authenticated && (error?.errors?.get(0)?.code == "USR_JWT_00001" || error?.errors?.get(
                            0
                        )?.code == "USR_JWT_00002")
                    ) {
                        // retryCount starts as null, which counts as 0. Failures at counts 0 and 1
                        // register with counts 1 and 2, and a failure at count 2 falls through to
                        // onError. That gives three attempts in total.
                        cache.register(
                            SessionRepository.getInstance().getPlaybackConfig()?.userToken ?: "", MultiPurchaseCallback(
                                authenticated, ids, callback
                            ,
                                (retryCount ?: 0) + 1
                            )
                        )
                    } else {
                        // Reports the first error code if one is present, otherwise the raw body.
                        callback.onError(error?.errors?.get(0)?.code?.toString() ?: response.body)
                    }
                } catch (e: Exception) {
                    // Any failure while reading the error body, including an empty error list,
                    // reports the raw body.
                    callback.onError(response.body)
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
     * Same parsing as fetchContentList, but the ribbon is read from response instead of data, and
     * API errors are passed on raw. A parse failure yields an empty list rather than an error.
     */
    override suspend fun getPagedContent(
        dataSource: String,
        debug: Boolean,
        areAdsEnabled: String?,
        hasOffers: Int?,
        callback: ContentRepository.ItemListCallback
    ) {
        val gson = GsonProvider.getGson()

        val response = FetchContentRecommendations(
            service, dataSource, debug, areAdsEnabled, hasOffers
        )()
        when (response) {
            is ApiResult.Success -> {
                val recommendation = gson.fromJsonOrNull(
                    gson.toJson(response.body.response), RibbonResponse::class.java
                )
                callback.onResult(recommendation?.contents.orEmpty())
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
     * Fetches the purchase button for one content token, with the same expired-JWT retry rule as
     * getFilteredContent.
     */
    override suspend fun getContentItem(
        token: String, authenticated: Boolean, callback: ContentRepository.ContentItemCallback,
        retryCount: Int?
    ) {
        val gson = GsonProvider.getGson()
        val response = service.fetchPurchaseButtonInfo(authenticated, token)

        when (response) {

            is ApiResult.Success -> {

                try {
                    val contentItem = gson.fromJson(
                        gson.toJson(response.body.response), PurchaseButtonInfo::class.java
                    )
                    callback.onResult(contentItem)
                } catch (e: Exception) {
                    callback.onError(e.message ?: "Unknown Error")
                }
            }

            is ApiResult.ApiError -> {
                try {
                    // errors[0] is read without a null or bounds check. A missing or empty list
                    // throws, and the catch then reports the raw body.
                    val error = gson.fromJson(response.body, NewErrorResponse::class.java)
                    // Expired session token: refresh it and retry the request
                    if ((retryCount ?: 0) < 2 && authenticated && (error.errors[0].code == "USR_JWT_00001" || error.errors[0].code == "USR_JWT_00002")) {
                        // As in getFilteredContent, retryCount null → register with 1, 1 → 2, 2 →
                        // give up with the error code.
                        cache.register(
                            SessionRepository.getInstance().getPlaybackConfig()?.userToken ?: "", PurchaseButtonCallback(
                                token, authenticated, callback
                            ,
                                (retryCount ?: 0) + 1
                            )
                        )
                    } else {
                        // Reports the first error's code, or the raw body when that code is null.
                        callback.onError(error.errors[0].code ?: response.body)
                    }
                } catch (e: Exception) {
                    callback.onError(response.body)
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
     * Returns the content's group. The endpoint version depends on the advertising config:
     * FetchContentData when ads are disabled, FetchContentV1Data when they are enabled.
     */
    override suspend fun updateContent(dataSource: String, callback: ContentRepository.UpdateCallback) {
        val gson = GsonProvider.getGson()
        val response = if(!CVAdvertisingConfig.getConfig(ClaroApplication.appContext!!).enable) {
            FetchContentData(service, dataSource)()
        } else {
            FetchContentV1Data(service, dataSource)()
        }

        when (response) {
            is ApiResult.Success -> {
                try {
                    // The group is pulled out of ContentDataResponse; both a parse failure and a
                    // missing group end as the generic error.
                    val group = gson.fromJson(
                        gson.toJson(response.body.response), ContentDataResponse::class.java
                    ).group
                    if (group != null) {
                        callback.onResult(group)
                    } else {
                        callback.onError("Unknown Error")
                    }
                } catch (e: Exception) {
                    callback.onError("Unknown Error")
                }
            }
            is ApiResult.ApiError -> {
                // API errors are forwarded as the raw body, as in getContentStatus.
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
}
