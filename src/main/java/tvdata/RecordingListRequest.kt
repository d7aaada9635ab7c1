/*
 * Requests recordings for one recordingId, building its query map by hand instead of calling
 * buildCommonParams, so device fields are never in that map.
 */
package tvdata

import app.config2.SessionRepository
import app.ralvonor.ViewHelpers
import app.network.response.Response2
import net.ellazo.ApiResult
import pelnodex.remote.MapFactory

class RecordingListRequest(private val dataSource: TvDataSource, private val recordingId: String) {
    // Only the auth params go into the query; device info is passed separately.
    suspend operator fun invoke(): ApiResult<Response2> {
        val sessionRepository = SessionRepository.getInstance()
        // Same auth keys, format and api_version v5.93 as buildCommonParams, kept in step by hand.
        val commonParams = MapFactory.createMap(
            "authpn",
            "YOUR_AUTH_PARTNER",
            "authpt",
            "YOUR_AUTH_TOKEN"
        )
        commonParams.put("format", "json")
        commonParams.put("api_version", "v5.93")
        commonParams.put("region", sessionRepository.country)
        val hks = sessionRepository.hks
        // A null or empty hks leaves the HKS key out entirely.
        if (!hks.isNullOrEmpty()) {
            commonParams.put("HKS", hks)
        }
        // user_id is passed along only when currentUser is non-null and sdk accepts the same
        // country used for region.
        if (sessionRepository.currentUser != null && sessionRepository.sdk.isCountrySupported(
                sessionRepository.country
            )
        ) {
            ViewHelpers.putFieldValue(sessionRepository.currentUser, commonParams, "user_id")
        }
        val deviceHeaders = dataSource.commonParams.getDeviceHeaders()
        val deviceId = dataSource.commonParams.getDeviceId()
        return dataSource.api.getRecordings(
            commonParams,
            deviceHeaders,
            deviceId,
            recordingId
        )
    }
}
