/*
 * Holds payment options parsed from JSON: the selected method, three flag-like values kept as
 * strings, the list of payment methods and a workflow object. The class has no constructor
 * parameters, its setters are private and nothing in it assigns the fields, so their values arrive
 * through Gson deserialisation. They are read through the three public getters, and equals,
 * hashCode and toString cover all six fields.
 */
package app.catalog

import com.google.gson.annotations.SerializedName

class PaymentWorkflow {
    @SerializedName("selectedPaymentMethod")
    var selectedPaymentMethod: String? = null
        private set
    /**
     * This and the two strings below have no accessor, so outside the class they only affect
     * equals, hashCode and toString.
     */
    @SerializedName("hasSavedPayway")
    private var hasSavedPayway: String? = null
    @SerializedName("hasUserSusc")
    private var hasUserSusc: String? = null
    @SerializedName("newWorkflow")
    private var newWorkflow: String? = null
    @SerializedName("list")
    var paymentMethods: List<PaymentMethod>? = null
        private set
    @SerializedName("workflow")
    var workflow: Workflow? = null
        private set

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
