package app.modifier.local

/**
 * A key for a value held by a modifier.
 *
 * @param T the type of value the key stands for.
 * @param factory a factory that returns a value of type [T].
 */
sealed class LocalKey<T>(val factory: () -> T)
