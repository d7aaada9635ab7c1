package app.catalog

import com.google.gson.annotations.SerializedName as b_2

/**
 * Not Parcelable, unlike its nested ContentInfo. Only listBuyLinks and contentInfo are readable
 * outside the class, and the key "renttype" maps to rentType.
 */
data class Workflow(
    @b_2("contentId")
    private var contentId: String? = null,

    @b_2("gateway")
    private var gateway: String? = null,

    @b_2("gatewayText")
    private var gatewayText: String? = null,

    @b_2("renttype")
    private var rentType: String? = null,

    @b_2("rentaDescripcionContent")
    private var rentaDescripcionContent: String? = null,

    @b_2("rentaComprobanteMail")
    private var rentaComprobanteMail: String? = null,

    @b_2("email")
    private var email: String? = null,

    @b_2("buyLink")
    private var buyLink: String? = null,

    @b_2("listBuyLinks")
    var listBuyLinks: List<PaymentMethod>? = null,

    @b_2("promos")
    private var promos: Promos? = null,

    @b_2("contentInfo")
    var contentInfo: ContentInfo? = null
)
