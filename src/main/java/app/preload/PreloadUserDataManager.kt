/*
 * Holds the remote source, coroutine scope and session that all preload callbacks and load
 * extensions share.
 */
package app.preload

import app.config2.SessionRepository
import app.content.RecordEvent
import kotlinx.coroutines.CoroutineScope

class PreloadUserDataManager(
    val remoteSource: PreloadRemoteSource,
    val scope: CoroutineScope,
    val sessionRepository: SessionRepository
) {
    /**
     * Maps serie id to its episodes; callers mutate it in place, and only reassignment is private.
     */
    var serieEpisodes: HashMap<String, List<RecordEvent>> = HashMap()
        private set
}
