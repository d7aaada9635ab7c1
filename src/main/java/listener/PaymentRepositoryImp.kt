/*
 * Runs the app's payment requests and reports each outcome to a listener. Every method runs a
 * fetch function on the IO dispatcher, then turns the returned ApiResult into a listener call:
 * onSuccess gets a parsed model and onValue gets an error object or a message string. On success
 * the Response2.response payload goes through Gson to JSON and back into the target class. Whether
 * the URL has an API version decides which query, header and field parameters go with the request,
 * and confirmPayment picks a GET or POST confirmation from the URL path.
 */
package listener

import android.net.Uri
import app.catalog.BuyErrorResponse
import app.catalog.PaymentConfirm
import app.catalog.PaymentConfirmErrorArray
import app.catalog.PaymentConfirmErrorString
import app.catalog.PaymentWorkflow
import app.catalog.PurchaseButtonInfo
import app.catalog.PurchasedNode
import app.config2.RequestParams
import app.config2.SessionRepository
import app.contentlabel.hasApiVersion
import app.network.response.ErrorResponse
import app.network.response.Response2
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.ellazo.ApiResult
import payment.fetchGetPaywayConfirm
import payment.fetchPostPaywayConfirm
import payment.fetchWorkflowStart
import payment.PaymentDataSource
import payment.requestPurchaseButtonInfo
import payment.requestPurchasedNodeId

/**
 * The PaymentDataSource supplies the header builder, Android context and cache that the
 * parameter-building steps read.
 */
class PaymentRepositoryImp(private val api: PaymentDataSource) {

    /**
     * The request runs on Dispatchers.IO and the listener is called back on the caller's context;
     * every failure type is reduced to a fixed message string.
     */
    suspend fun requestPurchasedNodeId(url: String, callback: PurchasedNodeListener) {
        when (val result = withContext(Dispatchers.IO) {
            requestPurchasedNodeId(url, api)
        }) {
            is ApiResult.Success ->
                callback.onSuccess(result.body as PurchasedNode)

            is ApiResult.ApiError -> callback.onValue("Unknown Error")
            is ApiResult.NetworkError -> callback.onValue("Network Error")
            is ApiResult.UnknownError -> callback.onValue("Unknown Error")
        }
    }

    suspend fun getPaymentWorkflow(
        url: String,
        callback: PaymentWorkflowListener
    ) {
        val gson = Gson()
        val urlUri = Uri.parse(url)
        // Copies each query parameter into a mutable map; when a name repeats,
        // Uri.getQueryParameter gives its first value, so "?a=1&a=2" yields a=1.
        val queryParamLinkedMap = urlUri.queryParameterNames
            .associateWith { urlUri.getQueryParameter(it)!! }
            .toMutableMap()
        if (url.hasApiVersion()) {
            // HKS is not sent to URLs with an API version
            queryParamLinkedMap.remove("HKS")
        }
        // With an API version, HKS is removed from both the query map and the header map, and the
        // session value goes as the "user-token" field built below instead.
        val header = if (url.hasApiVersion()) {
            api.headerBuilder.settingsParams().apply {
                // HKS is not sent to URLs with an API version
                remove("HKS")
            }
        } else {
            api.headerBuilder.settingsParams()
        }
        // Without an API version the field map stays empty.
        val fieldMap = if (url.hasApiVersion()) {
            mapOf("user-token" to SessionRepository.getInstance().getUserHks())
        } else {
            mutableMapOf()
        }
        val request = withContext(Dispatchers.IO) {
            fetchWorkflowStart(api, urlUri, header, queryParamLinkedMap, fieldMap)
        }
        // A Success whose response is null is treated as an error, and the whole body is re-parsed
        // as ErrorResponse; an ApiError passes its raw body straight to onValue.
        when (request) {
            is ApiResult.Success -> {
                if ((request.body as Response2).response != null) {
                    val jsonObject = gson.toJson(request.body.response)
                    callback.onSuccess(gson.fromJson(jsonObject, PaymentWorkflow::class.java))
                } else {
                    val jsonObject = gson.toJson(request.body)
                    callback.onValue(gson.fromJson(jsonObject, ErrorResponse::class.java))
                }
            }

            is ApiResult.ApiError -> callback.onValue(request.body)
            is ApiResult.NetworkError -> callback.onValue("Network Error")
            is ApiResult.UnknownError -> callback.onValue("Unknown Error")
        }
    }

    suspend fun postPaymentConfirm(
        url: String,
        header: Map<String, String>,
        fieldMap: Map<String, String>,
        callback: PaymentConfirmListener
    ) {
        val gson = Gson()
        val urlUri = Uri.parse(url)
        // The URL's own query parameters come first, so the putAll calls below overwrite any of
        // them that share a key.
        val queryParamLinkedMap = mutableMapOf<String, String>()
        for (key in urlUri.queryParameterNames) {
            queryParamLinkedMap[key] = urlUri.getQueryParameter(key)!!
        }

        if (url.hasApiVersion()) {
            // With an API version only the device parameters are merged in, so the defaults below
            // are not added.
            queryParamLinkedMap.putAll(RequestParams().deviceParams(api.context))
        } else {
            // default query parameters for URLs without an API version
            val session = SessionRepository.getInstance()
            val defaultParams = HashMap<String, String>()
            defaultParams["authpn"] = "exampleapp"
            defaultParams["authpt"] = "AUTHPT_PLACEHOLDER"
            defaultParams["format"] = "json"
            // For example, a URL carrying "?format=xml" is sent with format=json, because the
            // defaults replace the URL value.
            defaultParams["api_version"] = "v5.93"
            defaultParams["region"] = session.country
            // HKS is added only when the session holds a non-empty value.
            if (!session.hks.isNullOrEmpty()) {
                defaultParams["HKS"] = session.hks!!
            }
            // user_id is sent only when a user is logged in and the SDK supports the session's
            // country.
            if (session.currentUser != null && session.getSdk().isCountrySupported(session.country)) {
                defaultParams["user_id"] = session.currentUser!!.userId
            }
            queryParamLinkedMap.putAll(defaultParams)
            // Cached headers are merged last and win over any default with the same key.
            queryParamLinkedMap.putAll(api.cache.getHeaders())
        }
        // The caller's header and field maps are passed through unchanged; only the query map is
        // built here.
        when (val request = withContext(Dispatchers.IO) {
            fetchPostPaywayConfirm(
                api,
                urlUri,
                queryParamLinkedMap,
                header,
                fieldMap
            )
        }) {
            is ApiResult.Success -> {
                if ((request.body as Response2).response != null) {
                    val jsonObject = gson.toJson(request.body.response)
                    callback.onSuccess(gson.fromJson(jsonObject, PaymentConfirm::class.java))
                } else {
                    val jsonObject = gson.toJson(request.body)
                    callback.onValue(gson.fromJson(jsonObject, BuyErrorResponse::class.java))
                }
            }

            is ApiResult.ApiError -> {
                // An ApiError body is parsed as BuyErrorResponse; if Gson throws, the listener
                // gets the generic string instead.
                try {
                    callback.onValue(gson.fromJson(request.body, BuyErrorResponse::class.java))
                } catch (e: Exception) {
                    callback.onValue("Unknown Error")
                }
            }

            is ApiResult.NetworkError -> callback.onValue("Network Error")
            is ApiResult.UnknownError -> callback.onValue("Unknown Error")
        }
    }

    suspend fun getPaymentConfirm(
        url: String,
        header: Map<String, String>,
        fieldMap: Map<String, String>,
        callback: PaymentConfirmListener
    ) {
        val gson = Gson()
        val urlUri = Uri.parse(url)
        // Query parameters are built the same way as in postPaymentConfirm, with the same override
        // order.
        val queryParamLinkedMap = mutableMapOf<String, String>()
        for (key in urlUri.queryParameterNames) {
            queryParamLinkedMap[key] = urlUri.getQueryParameter(key)!!
        }
        if (url.hasApiVersion()) {
            queryParamLinkedMap.putAll(RequestParams().deviceParams(api.context))
        } else {
            // default query parameters for URLs without an API version
            val session = SessionRepository.getInstance()
            val defaultParams = HashMap<String, String>()
            defaultParams["authpn"] = "exampleapp"
            defaultParams["authpt"] = "AUTHPT_PLACEHOLDER"
            defaultParams["format"] = "json"
            defaultParams["api_version"] = "v5.93"
            defaultParams["region"] = session.country
            if (!session.hks.isNullOrEmpty()) {
                defaultParams["HKS"] = session.hks!!
            }
            if (session.currentUser != null && session.getSdk().isCountrySupported(session.country)) {
                defaultParams["user_id"] = session.currentUser!!.userId
            }
            queryParamLinkedMap.putAll(defaultParams)
            queryParamLinkedMap.putAll(api.cache.getHeaders())
        }

        when (val request = withContext(Dispatchers.IO) {
            fetchGetPaywayConfirm(
                api,
                urlUri,
                queryParamLinkedMap,
                header,
                fieldMap
            )
        }) {
            is ApiResult.Success -> {
                if ((request.body as Response2).response != null) {
                    val jsObject = gson.toJson(request.body.response)
                    callback.onSuccess(gson.fromJson(jsObject, PaymentConfirm::class.java))
                } else {
                    // The errors value is read as a JSON object; anything else, including null,
                    // is treated as an empty object.
                    val errorsJson = gson.toJson(request.body.errors)
                    val json = JsonParser.parseString(errorsJson)
                        .let { if (it.isJsonObject) it.asJsonObject else JsonObject() }
                    // The callback value starts as a string and is replaced only when the errors
                    // object has a recognised shape.
                    var type: Any = "Unknown Error"
                    // A primitive "code" is checked before an "error" array, so an object with
                    // both parses as PaymentConfirmErrorString; for example, {"code":"x"} gives
                    // PaymentConfirmErrorString and {"error":[...]} gives
                    // PaymentConfirmErrorArray.
                    if (json.has("code") && json.get("code") is JsonPrimitive) {
                        type = Gson().fromJson(
                            errorsJson,
                            PaymentConfirmErrorString::class.java
                        )
                    } else if (json.has("error") && json.get("error") is JsonArray) {
                        type = Gson().fromJson(
                            errorsJson,
                            PaymentConfirmErrorArray::class.java
                        )
                    }
                    callback.onValue(type)
                }
            }

            is ApiResult.ApiError -> callback.onValue("Unknown Error")
            is ApiResult.NetworkError -> callback.onValue("Network Error")
            is ApiResult.UnknownError -> callback.onValue("Unknown Error")
        }
    }

    suspend fun confirmPayment(
        url: String,
        header: Map<String, String>,
        fieldMap: Map<String, String>,
        callback: PaymentConfirmListener
    ) {
        val urlUri = Uri.parse(url)
        // Builds the field map used only on the GET path, where it takes the place of the caller's
        // fieldMap; the POST path keeps the caller's fieldMap.
        val hks = if (url.hasApiVersion()) {
            mapOf("user-token" to SessionRepository.getInstance().getUserHks())
        } else {
            mutableMapOf()
        }
        // A path such as "/x/payway/v1/confirm" selects the GET confirmation; any other path goes
        // to POST.
        if (urlUri.path.toString().contains("payway/confirm") || urlUri.path.toString()
                .contains("payway/v1/confirm")
        ) {
            getPaymentConfirm(url, header, hks, callback)
        } else {
            postPaymentConfirm(url, header, fieldMap, callback)
        }
    }

    /**
     * isV2 is forwarded to the request builder; a Success with a null response is reported like an
     * error, using lower-case message strings.
     */
    suspend fun getPurchaseButtonInfo(
        isV2: Boolean,
        callback: PurchaseButtonInfoListener
    ) {
        val gson = Gson()
        when (val request = withContext(Dispatchers.IO) {
            requestPurchaseButtonInfo(
                isV2, api
            )
        }) {
            is ApiResult.Success -> {
                if ((request.body as Response2).response != null) {
                    val jsonObject = gson.toJson(request.body.response)
                    callback.onSuccess(gson.fromJson(jsonObject, PurchaseButtonInfo::class.java))
                } else {
                    callback.onValue("Unknown error")
                }
            }

            is ApiResult.ApiError -> callback.onValue("Unknown error")
            is ApiResult.NetworkError -> callback.onValue("Network error")
            is ApiResult.UnknownError -> callback.onValue("Unknown error")
        }
    }
}
