package guide

/**
 * This is the minimum a grid cell reads: label, optional image, selectability and id.
 */
interface GridItem {

    val name: String

    val imageUrl: String?

    val isSelectable: Boolean

    val id: String
}
