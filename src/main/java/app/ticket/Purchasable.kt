package app.ticket

/**
 * The kind of offer a ticket confirms, from ButtonInfo.offerKind(): 1 a subscription, 2 a rental
 * (transactional content), anything else a product offer agreement.
 */
enum class Purchasable {
    Subscription,
    TransactionalContent,
    ProductOfferAgreement;

    companion object {
        fun of(offerKind: Int): Purchasable = when (offerKind) {
            1 -> Subscription
            2 -> TransactionalContent
            else -> ProductOfferAgreement
        }
    }
}
