/*
 * Receives the PelnoDex data requested by loadPelnoDexData and keeps it in the session as the
 * content catalog; a failure is only logged.
 */
package app.preload

import app.pelnodex.PinRepository
import app.parental.ResponsePelnoDex
import app.email.ErrorLogger

class PelnoDexLockCallback(
        private val preloadUserDataManager: PreloadUserDataManager
    ) : PinRepository.PelnoDexDataCallback {

        override fun onSuccess(responsePelnoDex: ResponsePelnoDex) {

            preloadUserDataManager.sessionRepository.contentCatalog = responsePelnoDex
        }




        /**
         * The catalog already in the session stays unchanged on failure.
         */
        override fun onFailure(message: String) {
            ErrorLogger.logError(message, "error", "onError ", message, "PreloadUserDataManager - lock channels")
        }
    }
