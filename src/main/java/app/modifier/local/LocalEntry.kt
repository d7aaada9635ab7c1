package app.modifier.local

import androidx.compose.ui.Modifier

/**
 * A modifier element that holds a [value] of type [T] for a [key].
 */
interface LocalEntry<T> : Modifier.Element {
    /**
     * Typed as StaticLocalKey rather than LocalKey, so other key kinds can't be entries.
     */
    val key: StaticLocalKey<T>
    val value: T
}
