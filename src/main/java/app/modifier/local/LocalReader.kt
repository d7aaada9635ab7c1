package app.modifier.local

/**
 * Gives read access to the values stored for [LocalKey]s.
 */
interface LocalReader {

    /**
     * Gets the value stored for the given [key].
     *
     * @param key a key.
     * @return the current value for the key.
     */
    fun <T> read(key: LocalKey<T>): T
}
