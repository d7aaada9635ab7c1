/*
 * Submits terms and privacy acceptance values with country, language and status, using settings
 * parameters and device headers.
 */
package app.userremote

import app.network.response.Response2
import net.ellazo.ApiResult

internal suspend fun UserDataSource.setTermsAndConditions(
    country: String,
    language: String,
    termsValue: String,
    privacyValue: String,
    status: Int
): ApiResult<Response2> {
    val params = headerFactory.settingsParams()
    // Pinned here regardless of what settingsParams supplies.
    params["api_version"] = "v5.94"
    val headers = session.getDeviceHeaders()
    return api.setTermsAndConditions(params, headers, country, language, termsValue, privacyValue, status)
}
