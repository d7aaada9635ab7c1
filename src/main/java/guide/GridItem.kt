package guide

/**
 * This is the minimum a grid cell reads: number, optional image, favorite mark and id.
 */
interface GridItem {

    val number: String

    val imageUrl: String?

    var isFavorite: Boolean

    val id: String
}
