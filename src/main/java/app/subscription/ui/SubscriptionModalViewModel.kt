/*
 * Prepares the subscription modal's texts once, at construction, by translating keys derived from
 * the first offer's family, or from fallbackId when there are no offers. Every LiveData is set in
 * init, so observers receive values as soon as they subscribe. With an offer, the price, period,
 * description and promotion fields are filled and isFallback follows the offer's purchasable flag.
 * Without one, the call-center title, description and number are filled, and a ButtonInfo holding
 * only the family is selected.
 */
package app.subscription.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.catalog.ButtonInfo
import app.config2.SessionRepository
import app.userdata.User
import java.util.Locale

internal class SubscriptionModalViewModel(
    var offers: ArrayList<ButtonInfo>?,
    var fallbackId: String?
) : ViewModel() {
    /**
     * Provides the session service
     */
    private val appServices: SessionRepository = SessionRepository.instance

    /**
     * provides the SDK
     */
    private val sdk = appServices.sdk

    /**
     * Provides data about the current user
     */
    val user: User? = appServices.currentUser

    //Texts
    val titleLabel = MutableLiveData<String>()

    val logoUrl = MutableLiveData<String>()

    val priceLabel = MutableLiveData<String>()

    val periodLabel = MutableLiveData<String>()

    val descriptionLabel = MutableLiveData<String>()

    val transactionDescription = MutableLiveData<String>()

    val promotionLabel = MutableLiveData<String>()

    val heading = MutableLiveData<String>()

    val subtitle = MutableLiveData<String>()

    val cancelLabel = MutableLiveData<String>()

    //Fallback
    val isFallback = MutableLiveData<Boolean>()

    val callCenterTitle = MutableLiveData<String>()

    val callCenterDescription = MutableLiveData<String>()

    val callCenterNumber = MutableLiveData<String>()

    val offerCount = MutableLiveData<Int>()

    val selectedOffer = MutableLiveData<ButtonInfo>()

    init {
        this.sdk.run {
            val firstOffer: ButtonInfo? = offers?.firstOrNull()
            // The family drives the keys below; for example, family basic gives title key
            // includes_basic and logo asset transactional_basic_logo, and a null fallbackId with
            // no offers gives an empty family.
            val family = if(firstOffer != null) {
                selectedOffer.setValue(firstOffer)
                firstOffer.family
            } else {
                fallbackId
            }.orEmpty()

            //var modal translations
            var titleModal = translate("includes_<KEY>".replace("<KEY>", family, false))

            // An empty translation is treated as a missing key, and a generic subscription
            // description is used instead.
            if(titleModal.isEmpty()){
                titleModal = translate("subscription_modal_option_button_subscriptionDescription")
            }

            var subtitleModal = firstOffer?.buy.orEmpty()
            subtitleModal = translate(subtitleModal)
            val tvofferCount = offers?.size ?: 0
            val okTitle = translate("subscription_modal_title_label")
            val imageLogo = "transactional_<KEY>_logo".replace("<KEY>", family, true)
            val transaction = translate("ContratacionCanal_Transaccion_TextoDescripcion_" + firstOffer?.family)
            // The heading is upper-cased with the device's default locale.
            val upperCase = titleModal.uppercase(Locale.getDefault())
            val aviable = translate("subscription_modal_option_button_cancel")

            offerCount.setValue(tvofferCount)
            titleLabel.setValue(okTitle)
            logoUrl.setValue(getAsset(imageLogo))
            transactionDescription.setValue(transaction)
            heading.setValue(upperCase)
            subtitle.setValue(subtitleModal)
            cancelLabel.setValue(aviable)

            if (firstOffer != null) {
                // Price text is the currency, then the price, then a trailing space; for example,
                // currency $ and price 9.99 give "$9.99 ".
                priceLabel.setValue(firstOffer.currency + firstOffer.price + " ")
                // The period and the tax-included description are set only for a non-empty price,
                // and each only when its source field is present.
                if (firstOffer.price?.isNotEmpty() == true) {
                    firstOffer.periodicity?.let {
                        periodLabel.setValue("/ " + translate(it))
                    }
                    val cost = "_subscriptionDescription_costTaxIncluded_label"
                    firstOffer.productType?.let {
                        descriptionLabel.setValue(translate(it + cost))
                    }
                }

                promotionLabel.setValue(translate("ContratacionCanal_Transaccion_TextoPromocion_" + firstOffer.family))
                // Defaults to false when purchasable is null.
                isFallback.setValue(firstOffer.purchasable ?: false)
            } else {
                // With no offers the modal always runs in fallback mode and shows call-center
                // details keyed by family.
                isFallback.setValue(true)
                selectedOffer.setValue(ButtonInfo(family = family))

                //fall Back
                val titleTrans = "subscription_modal_title_callCenter_label"
                val call = translate("subscription_modal_description_callCenter_label")
                callCenterTitle.setValue(translate(titleTrans))
                callCenterDescription.setValue(call)

                val number =
                    "<KEY>_subscription_modal_number_callCenter_label".replace("<KEY>", family)
                callCenterNumber.setValue(translate(number))
            }
        }
    }
}
