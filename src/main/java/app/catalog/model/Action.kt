/*
 * Sealed set of actions; a favorite click carries a flag and a group id.
 */
package app.catalog.model

sealed class Action {
    data class OnFavoriteClick(val isFavorite: Boolean, val groupId: String) : Action()
}
