package font

/**
 * Contract for loading a font asynchronously, resolving it synchronously and giving a cache key.
 */
internal interface FontLoader {

    public suspend fun loadFont(font: Font): Any

    public fun resolve(font: Font): Any?

    public fun getCacheKey(): Any?

}
