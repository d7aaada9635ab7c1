package app.privacy

import android.util.Log
import androidx.lifecycle.ViewModel
import app.config2.SessionRepository
import kotlinx.coroutines.flow.MutableStateFlow
import model.ConfigMetadata
import org.json.JSONObject
import preload.callback.MetadataCallback
import preload.callback.PreloadRepositoryImp

/**
 * The full text of the terms or of the privacy policy, in HTML: the translation of [type]
 * (e.g. "tyc_full_text", "pp_full_text") for the region, from the configuration metadata.
 */
class TermsAndPrivacyWebViewModel : ViewModel() {
    private val session = SessionRepository.getInstance()

    /** The metadata the start loaded, or null when no configuration has been built yet. */
    val metadata: ConfigMetadata?
        get() = session.apaData?.let { runCatching { it.getMetadata() }.getOrNull() }

    val region: String
        get() = session.country

    val html = MutableStateFlow("")

    /** The region's text, else the "default" one, else an empty page. */
    fun loadHtml(metadata: ConfigMetadata, region: String, type: String) {
        val language = runCatching { JSONObject(metadata.translations ?: "{}").optJSONObject("language") }.getOrNull()
        val texts = language?.optJSONObject(region) ?: language?.optJSONObject("default")
        html.value = texts?.optString(type, "") ?: ""
    }

    /** Fetches the region's metadata first, as the start does, then loads the text from it. */
    suspend fun loadMetadata(repository: PreloadRepositoryImp, type: String) {
        repository.getMetadata("APP_KEY_PLACEHOLDER-$region", object : MetadataCallback {
            override fun onSuccess(apaMetadata: ConfigMetadata) = loadHtml(apaMetadata, region, type)
            override fun onError(error: String) {
                Log.d("TermsAndPrivacyWeb", error)
            }
        })
    }
}
