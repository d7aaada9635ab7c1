package app.ticket

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Calls showConfirmation on the fragment's listener directly, and does nothing while that listener
 * is null.
 */
class NavToCloseTicketAdapter(receiver: Any): FunctionReferenceImpl(3, receiver, TicketFragment::class.java, "navToCloseTicket", "navToCloseTicket(ZLjava/lang/String;Ljava/lang/String;)V", 0), Function3<Boolean, String?, String?, Unit> {
    override fun invoke(p1: Boolean, p2: String?, p3: String?) {
        (receiver as TicketFragment).listener?.showConfirmation(success = p1 ,groupId = p2 , ticketId = p3)
    }
}
