package home

/**
 * Whether the home has shown its first page of ribbons since it was created, and what to run once
 * it has.
 */
object HomeLoadState {
    var loaded: Boolean = false
    var onLoaded: (() -> Unit)? = null
}
