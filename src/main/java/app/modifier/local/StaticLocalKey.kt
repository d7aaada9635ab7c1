package app.modifier.local

/**
 * A concrete [LocalKey].
 *
 * @param T the type of value the key stands for.
 * @param factory a factory that returns a value of type [T].
 */
class StaticLocalKey<T>(factory: () -> T) : LocalKey<T>(factory)
