/*
 * Callbacks that receive either an untyped value or a successful PaymentWorkflow.
 */
package listener

import app.catalog.PaymentWorkflow

interface PaymentWorkflowListener {
    fun onValue(value: Any?)

    fun onSuccess(value: PaymentWorkflow)
}
