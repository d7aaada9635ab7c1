/*
 * Requests the current user's recordings, handled by UserRecordingsCallback; a current user must
 * exist.
 */
package app.preload

suspend fun PreloadUserDataManager.loadUserRecordings() {
            remoteSource.getUserRecordings(
                sessionRepository.currentUser!!.userToken,
                UserRecordingsCallback(this)
            )
        }
