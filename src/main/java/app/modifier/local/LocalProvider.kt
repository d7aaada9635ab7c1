package app.modifier.local

import androidx.compose.ui.Modifier

/**
 * A modifier element that is handed a [LocalReader].
 */
interface LocalProvider : Modifier.Element {
    /**
     * Hands this element a reader for looking up values by key.
     */
    fun provide(reader: LocalReader)
}
