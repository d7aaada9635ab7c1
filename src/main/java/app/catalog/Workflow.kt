/*
 * Describes a purchase or rental flow for one content item as Gson reads it: gateway, rent type,
 * receipt mail and link fields, payment methods, promos and the nested ContentInfo.
 */
package app.catalog

import com.google.gson.annotations.SerializedName

/**
 * Only listBuyLinks and contentInfo are public, and the other properties are private to the class.
 * Unlike the other models, it is not Parcelable.
 */
data class Workflow(
    @SerializedName("contentId")
    private var contentId: String? = null,

    @SerializedName("gateway")
    private var gateway: String? = null,

    @SerializedName("gatewayText")
    private var gatewayText: String? = null,

    @SerializedName("renttype")
    private var rentType: String? = null,

    @SerializedName("rentaDescripcionContent")
    private var rentaDescripcionContent: String? = null,

    @SerializedName("rentaComprobanteMail")
    private var rentaComprobanteMail: String? = null,

    @SerializedName("email")
    private var email: String? = null,

    @SerializedName("buyLink")
    private var buyLink: String? = null,

    @SerializedName("listBuyLinks")
    var listBuyLinks: List<PaymentMethod>? = null,

    @SerializedName("promos")
    private var promos: Promos? = null,

    @SerializedName("contentInfo")
    var contentInfo: ContentInfo? = null
)
