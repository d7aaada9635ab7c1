/*
 * Lists the disclaimer kinds, each tied to the translation key of its full text.
 */
package app.disclaimer2

enum class DisclaimerType(val textKey: String) {
    TERMS("tyc_full_text"),
    PROMOTIONS("promo_telmex_telcel_full_text"),
    PRIVACY_POLICIES("pp_full_text")
}
