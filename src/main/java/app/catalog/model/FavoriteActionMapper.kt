package app.catalog.model

/**
 * Names of the favorite actions carried in FavoriteActionData: 0 adds, 1 deletes (the order
 * ContentFragment dispatches on). fromName reverses toName.
 */
object FavoriteActionMapper {
    private val names = listOf("ADD", "DELETE")

    fun toName(action: Int): String = names[action]

    fun fromName(name: String): Int = names.indexOf(name)

    fun describe(action: Int): String = names.getOrElse(action) { "UNKNOWN($action)" }
}
