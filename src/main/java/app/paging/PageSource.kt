/*
 * Declares a source of items of type T with a count and a Flow of pages.
 */
package app.paging

import kotlinx.coroutines.flow.Flow

interface PageSource<T : Any?> {
    val count: Int

    fun pageFlow(): Flow<T>
}
