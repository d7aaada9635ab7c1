package app.cache3

/**
 * The actions the checkout screen and its click handlers send to their host.
 */
sealed class CheckoutAction {
    object Login : CheckoutAction()
    object ChoosePayment : CheckoutAction()
    object SelectPayment : CheckoutAction()
    object Rent : CheckoutAction()
    object AddPayment : CheckoutAction()
}
