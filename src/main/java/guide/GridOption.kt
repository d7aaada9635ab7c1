/*
 * One selectable entry: ids, optional group, name, image and typed payload.
 */
package guide

data class GridOption<T>(
    val id: String,
    val groupId: String?,
    val name: String,
    val image: String?,
    val optionObject: T?
)
