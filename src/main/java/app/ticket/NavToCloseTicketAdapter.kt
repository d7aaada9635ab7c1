/*
 * Forwards its three arguments to showConfirmation on the receiver's listener; the receiver must
 * be a TicketFragment, or the cast throws.
 */
package app.ticket


class NavToCloseTicketAdapter(private val receiver: Any): Function3<Boolean, String?, String?, Unit> {
    override fun invoke(p1: Boolean, p2: String?, p3: String?) {
        (receiver as TicketFragment).listener?.showConfirmation(success = p1 ,groupId = p2 , ticketId = p3)
    }
}
