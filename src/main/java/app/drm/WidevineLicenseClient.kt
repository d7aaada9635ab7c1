/*
 * Answers the media player's DRM callbacks by sending provisioning and license key requests over
 * HTTP and returning the response bytes. executeKeyRequest uses the provider string to choose
 * between the raw key request and a JSON envelope holding the device id, token and base64 key
 * request. It then sends that by POST through postRequest, or by GET with the key request placed
 * in the URL template, whose JSON reply holds the base64 license.
 */
package app.drm

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation
import app.config2.SessionRepository
import app.contentlabel.DeviceInfo
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.HashMap
import java.util.UUID
import app.widevine.WidevineLicense
import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.MediaDrmCallback

/**
 * Implements MediaDrmCallback; state and isOfflineEnabled are accepted but never stored.
 */
@Suppress("UNUSED_PARAMETER")
@Instrumented
class WidevineLicenseClient(
    var token: String?,
    var licenseUrl: String?,
    state: String?,
    var provider: String?,
    isOfflineEnabled: Boolean,
    var isTestSim: Boolean
): MediaDrmCallback {

    /**
     * Built once at construction from the session singleton's context; its deviceId goes into the
     * JSON body.
     */
    val deviceInfo = DeviceInfo(SessionRepository.getInstance().sdk.context)
    override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest): ByteArray {
        // The signed request bytes become a query parameter on the default URL, and the POST
        // carries no body or headers.
        return postRequest("${request.defaultUrl}&signedRequest=${String(request.data)}",null, null) ?: ByteArray(0)
    }
    @SuppressLint("NewApi")
    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {

        if (TextUtils.isEmpty(licenseUrl))
            // Fallback when licenseUrl is null or empty; it is written back to the field, so later
            // key requests reuse it.
            licenseUrl =  System.getProperty("drm.license_url", "https://widevine.license.example/licenser/getlicense")

        val tokenEs256 = token!!
        val providerName = provider!!

        val body : ByteArray

        // True exactly when isTestSim is false; it gates the raw body and the custom headers
        // below.
        val isTestAccount = !isTestSim

       // Providers matching one of three substrings, compared case-insensitively, send the key
       // request bytes unchanged; all others get the JSON envelope.
       if (isTestAccount && (providerName.contains("hbo", ignoreCase = true) || providerName.contains("FOXV3", ignoreCase = true) || providerName.contains("PICARDIA", ignoreCase = true))) {
           body = request.data
       } else {
            val b64 = Base64.encodeToString(request.data, Base64.NO_WRAP)
           // NO_WRAP keeps the base64 on one line so it fits inside the JSON string.
           body = """{"device_id":"${deviceInfo.deviceId}","token":"${tokenEs256}","widevineBody":"${b64}"}""".toByteArray(charset = Charsets.UTF_8)
            Log.d("devicesId", "getBody: " + deviceInfo.deviceId)
        }

        var isPost = true

        // A provider containing this substring switches to GET, which sends no body; the key
        // request travels in the URL instead.
        if (provider!!.contains("FOX", ignoreCase = true))
            isPost = false
        var dataType = "application/json"

        if(provider!!.contains("CRACKLE", ignoreCase = true))
            dataType = "application/octet-stream"

        val headers = HashMap<String, String>()

        if (isTestAccount && provider!!.contains("hbo", ignoreCase = true)) {
            // For this provider the token goes base64-encoded in a header, and the content type
            // set here overrides the one chosen above.
            headers["dt-custom-data"] = Base64.encodeToString(tokenEs256.toByteArray(), Base64.NO_WRAP)
            headers["Accept"] = "*/*"
            dataType = "application/x-www-form-urlencoded"
        }

        if (isPost) {
            headers["Content-Length"] = body.size.toString()
        }

        headers["Content-Type"] = dataType
        headers["User-Agent"] = "AndroidMediaApk"
        headers["charset"] = "utf-8"
        return if (isPost) {

            postRequest(licenseUrl, body, headers)!!

        } else {
            val b64License = Base64.encodeToString(request.data, Base64.NO_WRAP)
            // URL-encoding keeps the base64 characters intact in the query, for example "a+b="
            // becomes "a%2Bb%3D".
            val b64Encoded = URLEncoder.encode(b64License, "utf-8")

            var license: ByteArray? = null
            // The key request replaces this placeholder in the license URL template; a URL without
            // the placeholder sends no key data.
            val url =
                licenseUrl!!.replace("{widevineBodybase64UrlEncoded}", b64Encoded)
            (URLConnectionInstrumentation.openConnection(URL(url).openConnection()) as HttpURLConnection).apply {
                try {
                    requestMethod = "GET"
                    setDoInput(true)

                    for ((k, v) in headers) {
                        setRequestProperty(k, v)
                    }

                    val out = getInputStream()
                    val iStream = BufferedReader(InputStreamReader((getInputStream()), "UTF-8"))
                    val responseBody = iStream.readText()
                    val licenseResponse: WidevineLicense =
                        GsonInstrumentation.fromJson(Gson(), responseBody, WidevineLicense::class.java)
                    // A reply missing the response object or its license field yields an empty
                    // string, which decodes to an empty array.
                    val encodedLicense = licenseResponse.getWidevineLicenseResponse?.license ?: ""
                    try {
                        license = Base64.decode(encodedLicense.toByteArray(StandardCharsets.UTF_8), Base64.NO_WRAP)
                    } finally {
                        out.close()
                    }
                } finally {
                    disconnect()
                }
            }
            license ?: ByteArray(0)
        }
    }

    /**
     * Sends a POST with the given headers and optional body and returns the whole response; an
     * HTTP error status makes getInputStream throw, so failures surface as exceptions.
     */
    @Throws(IOException::class)
    fun postRequest(url: String?, request: ByteArray?, headers: Map<String, String>?): ByteArray? {
        var con: HttpURLConnection? = null
        try {
            con = URLConnectionInstrumentation.openConnection(URL(url).openConnection()) as HttpURLConnection

            with(con) {
                requestMethod ="POST"

                for ((k, v) in (headers ?: mapOf<String, String>()))
                    setRequestProperty(k,v)
                if (request != null) {
                    val out = getOutputStream()
                    try {
                        out.write(request)
                    } finally {
                        out.close()
                    }
                }
                return getInputStream().use { it.readBytes() }
            }
        }
        finally {
            con?.disconnect()
        }

    }
}
