package app.compose

// Looks up the item at the index; no content type is reported for it.
internal class ListItemGetter(
  private val items: List<*>
) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? {
    // Still throws for an out-of-range index; the result is always null.
    items[index]
    return null
  }
}
