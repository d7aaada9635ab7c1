package navigation.data

import android.content.Context
import android.net.Uri
import app.config2.ApiClientFactory
import app.config2.RequestParams
import app.config2.SessionRepository
import app.content.RibbonsResponse
import app.contentlabel.DeviceInfo
import app.ralvonor.ViewHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.catalog.OffersResponse
import app.network.response.DataResponse
import app.network.response.Response2
import net.ellazo.ApiResult

/**
 * Builds a Retrofit NavigationService and a DeviceInfo from the given context once per instance;
 * both are reused by the fetch classes in this package.
 */
class NavigationDataSource(val context: Context) {


    val api: NavigationService = ApiClientFactory.createRetrofit()
        .create(NavigationService::class.java)

    val headerProvider = DeviceInfo(context)

    /**
     * Ejecuta la llamada HTTP para obtener el payload de un ribbon/experiencia
     * a partir de su URL completa.
     *
     * Retorna el resultado como [RibbonsResponse].
     *
     * Query params:
     * - Rutas que empiezan con /v → solo [RequestParams.deviceParams]
     * - Base: authpn=YOUR_AUTHPN&authpt=YOUR_AUTHPT&api_version=v5.93&format=json&region=XX
     * - Si [SessionRepository.getHks()] existe → &HKS=xxx
     * - Headers del dispositivo → SIEMPRE (via DeviceInfo)
     * - CurrentUser → user_id=... (solo si sdk.isCountrySupported(country) es true)
     * - Si la URL ya trae api_version, no se agrega otra
     *
     */

    suspend fun fetchRibbon(url: String): ApiResult<RibbonsResponse> {
        val uri = Uri.parse(url)
        val urlParams = hashMapOf<String, String>().apply {
            // For a key that repeats in the URL, getQueryParameter returns only its first value,
            // so later duplicates are lost.
            for (key in uri.queryParameterNames) put(key, uri.getQueryParameter(key)!!)
        }
        val params: MutableMap<String, String> = buildQueryParams(uri)
        // The URL's own api_version wins. Dropping ours avoids sending the key twice. This is a
        // no-op for /v paths, whose params carry no api_version.
        if (urlParams.containsKey("api_version")) params.remove("api_version")
        // The network call runs on the IO dispatcher whatever the caller's dispatcher is.
        return withContext(Dispatchers.IO) {
            api.getBaseUrlPayload(
                baseUrl = uri.path.toString(),
                queryParams = params,
                headers = urlParams
            )
        }
    }

    /**
     * Returns a mutable map so fetchRibbon can remove api_version afterwards.
     */
    suspend fun fetchNavData(navType: String, tenantCode: String): ApiResult<Response2> =
        NavDataFetch(this, navType, tenantCode).fetch()

    suspend fun fetchNavExperience(
        accessToken: String, headers: Map<String, String>, navType: String
    ): ApiResult<DataResponse> = NavExperienceFetch(this, accessToken, headers, navType).fetch()

    suspend fun fetchOffers(uri: Uri, params: HashMap<String, String>): ApiResult<OffersResponse> =
        OffersFetch(this, uri, params).fetch()

    fun buildQueryParams(uri: Uri): MutableMap<String, String> {
        val session = SessionRepository.getInstance()

        // A null path fails this check and gets the full parameter set.
        return if (uri.path?.startsWith("/v") == true) {
            // Endpoints con prefijo /v: solo parámetros del dispositivo
            RequestParams().deviceParams(context).toMutableMap()
        } else {
            // All other endpoints: authpn, authpt, format, api_version, region
            val paramsBd = hashMapOf(
                "authpn" to "YOUR_AUTHPN",
                "authpt" to "YOUR_AUTHPT"
            ).apply {
                put("format", "json")
                put("api_version", "v5.93")
                put("region", session.country)

                // HKS se envía si existe en sesión
                val hks = session.hks
                // An empty HKS is treated as absent.
                if (!hks.isNullOrEmpty()) put("HKS", hks)

                // user_id solo si el sdk lo habilita para la región
                val user = session.currentUser
                // user_id is added only when there is a user and the sdk supports the session
                // country.
                if (user != null && session.getSdk().isCountrySupported(session.country)) {
                    ViewHelpers.putFieldValue(user, this, "user_id")
                }
            }

            // Headers del dispositivo SIEMPRE (envueltos en authorization)
            headerProvider.getDeviceHeaders().forEach { (key, value) ->
                paramsBd[key] = value
            }
            // Device headers are written last, so a header whose key equals a base param (for
            // example "region") replaces it. The result is a new map, not paramsBd itself.
            paramsBd.toMap(mutableMapOf())
        }

    }


}
