/*
 * Models one catalog purchase button that Gson reads from the JSON keys named in each
 * SerializedName, and carries it between Android components as a Parcelable. CREATOR rebuilds the
 * object by reading back exactly what writeToParcel wrote, field by field. Helper members derive
 * values from the stored fields, such as the payment method parsed out of the workflow link and a
 * numeric offer kind. The actions list is declared outside the constructor, so it is filled later
 * through addAction and is left out of the parcel, equals and toString.
 */
package app.catalog

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.userdata.PaymentMethod
import com.google.gson.annotations.SerializedName

/**
 * Parcelable catalog button; every field defaults to null. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order, or every later field is
 * read from the wrong position.
 */
data class ButtonInfo(
    @SerializedName("waspurchased")
    val wasPurchased: Int? = null,
    @SerializedName("price")
    val price: String? = null,
    @SerializedName("offerid")
    val offerId: String? = null,
    @SerializedName("currency")
    val currency: String? = null,
    @SerializedName("paymentmethod")
    val paymentMethod: PaymentMethod? = null,
    @SerializedName("purchasable")
    val purchasable: Boolean? = null,
    @SerializedName("oneoffertype")
    val oneOfferType: String? = null,
    @SerializedName("linkworkflowstart")
    var linkWorkflowStart: String? = null,
    @SerializedName("gateway")
    val gateway: String? = null,
    @SerializedName("oneofferdesc")
    val oneOfferDesc: String? = null,
    @SerializedName("oneofferdesckey")
    val oneOfferDescKey: String? = null,
    @SerializedName("visible")
    val visible: Int? = null,
    @SerializedName("producttype")
    val productType: String? = null,
    @SerializedName("key")
    val key: String? = null,
    @SerializedName("family")
    val family: String? = null,
    @SerializedName("banner")
    val banner: String? = null,
    @SerializedName("bonus")
    val bonus: String? = null,
    @SerializedName("includes")
    val includes: String? = null,
    @SerializedName("buy")
    val buy: String? = null,
    @SerializedName("style")
    val style: String? = null,
    @SerializedName("periodicity")
    val periodicity: String? = null,
    @SerializedName("frequency")
    val frequency: String? = null,
    @SerializedName("payway_token")
    val paywayToken: String? = null,
    @SerializedName("product_id")
    val productId: String? = null,
) : Parcelable {

    // Declared in the class body rather than the constructor, so the data class equals, hashCode
    // and copy ignore it and writeToParcel never writes it. An instance rebuilt by CREATOR starts
    // with null actions.
    var actions: MutableList<AfterPurchaseAction>? = null

    // Parses linkWorkflowStart as a Uri and reads its selected_payment_method query parameter. For
    // example, a link ending in ?selected_payment_method=card gives card. Returns null when the
    // link is null or has no such parameter.
    fun getSelectedPaymentMethod(): String? {
        return linkWorkflowStart?.let { Uri.parse(it).getQueryParameter("selected_payment_method") }
    }

    // True only for the exact string CV_SEASONBUY; a null productType gives false.
    val isSeasonBuy: Boolean
        get() = productType == "CV_SEASONBUY"

    // 1 for subscriptions, 2 for rentals, 3 for anything else
    fun offerKind() = when (oneOfferType) {
        "download_rent", "rent" -> 2
        "subscrition", "subscription" -> 1
        else -> 3
    }

    // Creates the list on the first call and appends on every call, so actions keep their order
    // and duplicates are kept.
    fun addAction(action: AfterPurchaseAction) {
        actions = actions ?: mutableListOf()
        actions?.apply { add(action) }
    }

    // Returns 0 because no field holds a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    // Nullable Int, Boolean and PaymentMethod fields are preceded by a flag int, 1 when present
    // and 0 when null, and the value follows only when present. Strings go straight to
    // writeString, which records null itself. For example, visible = 2 writes 1 then 2, while
    // visible = null writes just 0.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (wasPurchased == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(wasPurchased)
        }
        parcel.writeString(price)
        parcel.writeString(offerId)
        parcel.writeString(currency)
        if (paymentMethod == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Writes the nested payment method inline, so createFromParcel must read it at this
            // same position with PaymentMethod.CREATOR.
            paymentMethod.writeToParcel(parcel, flags)
        }
        if (purchasable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean is stored as an int, 1 for true and 0 for false.
            parcel.writeInt(if (purchasable) 1 else 0)
        }
        parcel.writeString(oneOfferType)
        parcel.writeString(linkWorkflowStart)
        parcel.writeString(gateway)
        parcel.writeString(oneOfferDesc)
        parcel.writeString(oneOfferDescKey)
        if (visible == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(visible)
        }
        parcel.writeString(productType)
        parcel.writeString(key)
        parcel.writeString(family)
        parcel.writeString(banner)
        parcel.writeString(bonus)
        parcel.writeString(includes)
        parcel.writeString(buy)
        parcel.writeString(style)
        parcel.writeString(periodicity)
        parcel.writeString(frequency)
        parcel.writeString(paywayToken)
        parcel.writeString(productId)
    }

    // Labels linkWorkflowStart as linkWorkflow and visible as isVisible, and leaves out actions.
    override fun toString(): String {
        return "ButtonInfo(wasPurchased=$wasPurchased, price=$price, offerId=$offerId, " +
                "currency=$currency, paymentMethod=$paymentMethod, purchasable=$purchasable, " +
                "oneOfferType=$oneOfferType, linkWorkflow=$linkWorkflowStart, gateway=$gateway, " +
                "oneOfferDesc=$oneOfferDesc, oneOfferDescKey=$oneOfferDescKey, isVisible=$visible, " +
                "productType=$productType, key=$key, family=$family, banner=$banner, bonus=$bonus, " +
                "includes=$includes, buy=$buy, style=$style, periodicity=$periodicity, " +
                "frequency=$frequency, paywayToken=$paywayToken, productId=$productId)"
    }

    // Naming the companion CREATOR exposes it as the static CREATOR field that the Parcelable
    // framework looks up.
    companion object CREATOR : Parcelable.Creator<ButtonInfo> {
        override fun createFromParcel(parcel: Parcel): ButtonInfo {
            // Arguments are read positionally in constructor order, and Kotlin evaluates them left
            // to right, which keeps each read in step with the matching write. On reading, any
            // non-zero purchasable int becomes true.
            return ButtonInfo(
                if (parcel.readInt() == 0) null else parcel.readInt(), // waspurchased
                parcel.readString(),                 // price
                parcel.readString(),                 // offerid
                parcel.readString(),                 // currency
                if (parcel.readInt() == 0) null else PaymentMethod.CREATOR.createFromParcel(parcel), // paymentMethod
                if (parcel.readInt() == 0) null else parcel.readInt() != 0, // purchasable
                parcel.readString(),                 // oneoffertype
                parcel.readString(),                 // linkworkflowstart
                parcel.readString(),                 // gateway
                parcel.readString(),                 // oneofferdesc
                parcel.readString(),                 // oneofferdesckey
                if (parcel.readInt() == 0) null else parcel.readInt(), // visible
                parcel.readString(),                 // producttype
                parcel.readString(),                 // key
                parcel.readString(),                 // family
                parcel.readString(),                 // banner
                parcel.readString(),                 // bonus
                parcel.readString(),                 // includes
                parcel.readString(),                 // buy
                parcel.readString(),                 // style
                parcel.readString(),                 // periodicity
                parcel.readString(),                 // frequency
                parcel.readString(),                 // paywayToken
                parcel.readString()                  // productId
            )
        }

        /**
         * Returns an array of nulls for the framework to fill when it reads arrays of this type.
         */
        override fun newArray(size: Int): Array<ButtonInfo?> {
            return arrayOfNulls(size)
        }
    }

    // Values collected in actions through addAction.
    enum class AfterPurchaseAction {
        LOCK_ON_BACK,
        NAV_TO_CONTENT
    }
}
