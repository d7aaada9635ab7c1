package app.language.detail

class ListItemLambda(
    private val items: List<Any>
) : (Int) -> Any? {
    // Every item shares the same content type
    override operator fun invoke(index: Int): Any? {
        // This returns null for every index, but an out-of-range index still throws.
        items[index]
        return null
    }
}
