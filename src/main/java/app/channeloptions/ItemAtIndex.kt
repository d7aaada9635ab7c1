package app.channeloptions

// Reads the item at the index and reports no content type for it.
internal class ItemAtIndex(private val items: List<*>) : Function1<Any, Any?> {
    override fun invoke(p1: Any): Any? {
        // The read still throws when the index is outside the list.
        items[(p1 as Int)]
        return null
    }
}
