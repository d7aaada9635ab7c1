/*
 * Retrofit service for the payment endpoints, each a suspend call whose result is wrapped in
 * ApiResult. Two endpoints have fixed paths. Three take their whole path from the caller through
 * an encoded path segment, so slashes in it are kept unescaped.
 */
package payment

import app.catalog.PurchasedNode
import app.network.response.Response2
import net.ellazo.ApiResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * version is spliced directly before purchasebuttoninfo, so it has to be empty or end in a slash;
 * "v2/" gives /services/payway/v2/purchasebuttoninfo.
 */
interface PaymentApi {

    // ================= GET =================

    @GET("/services/payway/{version}purchasebuttoninfo")
    suspend fun getPurchaseButtonInfo(
        @HeaderMap headers: Map<String, String>,
        @Path(value = "version", encoded = true) version: String,
        @QueryMap query: Map<String, String>,
        @Query("object_type") objectType: String
    ): ApiResult<Response2>

    /**
     * product_id is inserted without URL encoding, so any reserved characters in the code reach
     * the path as they are.
     */
    @GET("/services/payway/paymentservice/v1/purchasednodeid/{product_id}")
    suspend fun getPurchasedNodeId(
        @Path(value = "product_id", encoded = true) productId: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap params: Map<String, String>
    ): ApiResult<PurchasedNode>

    /**
     * The three query maps are appended to one query string in parameter order, and a key present
     * in more than one map is sent more than once.
     */
    @GET("{linkWorkflowStart}")
    suspend fun getWorkflowStart(
        @Path(value = "linkWorkflowStart", encoded = true) linkWorkflowStart: String,
        @QueryMap query: Map<String, String>,
        @QueryMap deviceQuery: Map<String, String>,
        @QueryMap purchaseQuery: Map<String, String>,
        @HeaderMap headers: Map<String, String>
    ): ApiResult<Response2>

    /**
     * The template is only the placeholder, so the whole request path comes from url and is
     * resolved against the Retrofit base URL.
     */
    @GET("{url}")
    suspend fun getPaywayConfirm(
        @Path(value = "url", encoded = true) url: String,
        @QueryMap paymentQuery: Map<String, String>,
        @QueryMap deviceQuery: Map<String, String>,
        @HeaderMap headers: Map<String, String>
    ): ApiResult<Response2>

    // ================= POST =================

    @FormUrlEncoded
    @POST("{url}")
    suspend fun postPaywayConfirm(
        @Path(value = "url", encoded = true) url: String,
        @QueryMap paymentQuery: Map<String, String>,
        @QueryMap deviceQuery: Map<String, String>,
        @FieldMap profileFields: Map<String, String>
    ): ApiResult<Response2>
}
