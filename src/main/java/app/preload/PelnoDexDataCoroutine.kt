package app.preload

import app.pelnodex.PinRepositoryImpl

/**
 * PelnoDex operations
 */
suspend fun PinRepositoryImpl.loadPelnoDexData(preloadManager: PreloadUserDataManager) {
        // The result is stored through PelnoDexLockCallback, not returned from here.
        getPelnoDexData(PelnoDexLockCallback(preloadManager))
    }
