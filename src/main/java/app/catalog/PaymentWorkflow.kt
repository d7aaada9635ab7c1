package app.catalog

import com.google.gson.annotations.SerializedName as b_2

/**
 * The public properties have private setters, so outside code can read them but never assign them.
 */
class PaymentWorkflow {
    @b_2("selectedPaymentMethod")
    var selectedPaymentMethod: String? = null
        private set
    @b_2("hasSavedPayway")
    private var hasSavedPayway: String? = null
    @b_2("hasUserSusc")
    private var hasUserSusc: String? = null
    @b_2("newWorkflow")
    private var newWorkflow: String? = null
    @b_2("list")
    var paymentMethods: List<PaymentMethod>? = null
        private set
    @b_2("workflow")
    var workflow: Workflow? = null
        private set

    /**
     * Equality covers the private flags as well, so two objects with the same method list but
     * different flag strings are not equal.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is PaymentWorkflow -> false
        selectedPaymentMethod != other.selectedPaymentMethod -> false
        hasSavedPayway != other.hasSavedPayway -> false
        hasUserSusc != other.hasUserSusc -> false
        newWorkflow != other.newWorkflow -> false
        paymentMethods != other.paymentMethods -> false
        workflow != other.workflow -> false
        else -> true
    }

    /**
     * A null field counts as 0. Each step multiplies by 31, so swapping two field values changes
     * the hash.
     */
    override fun hashCode(): Int {
        var result = selectedPaymentMethod?.hashCode() ?: 0
        result = 31 * result + (hasSavedPayway?.hashCode() ?: 0)
        result = 31 * result + (hasUserSusc?.hashCode() ?: 0)
        result = 31 * result + (newWorkflow?.hashCode() ?: 0)
        result = 31 * result + (paymentMethods?.hashCode() ?: 0)
        result = 31 * result + (workflow?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PaymentWorkflow(selectedPaymentMethod=$selectedPaymentMethod, " +
            "hasSavedPayway=$hasSavedPayway, hasUserSusc=$hasUserSusc, " +
            "newWorkflow=$newWorkflow, paymentMethods=$paymentMethods, workflow=$workflow)"
    }
}
