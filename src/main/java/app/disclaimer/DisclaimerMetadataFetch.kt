/*
 * Loads the disclaimer text for the session's country and publishes it on the view model as a
 * styled HTML page. invoke turns loading on, builds a metadata key that ends in the country code,
 * and passes a callback to the metadata client. On success the callback turns loading off and
 * wraps that country's translation in HTML. On error it turns loading off and runs onDismissed.
 */
package app.disclaimer

import kotlinx.coroutines.CoroutineScope
import model.ConfigMetadata
import org.json.JSONObject
import preload.callback.MetadataCallback

internal class DisclaimerMetadataFetch(private val viewModel: DisclaimerViewModel) {
    private class DisclaimerMetadataCallback(
        private val viewModel: DisclaimerViewModel,
        private val country: String
    ) : MetadataCallback {
        override fun onSuccess(apaMetadata: ConfigMetadata) {
            viewModel.loading.setValue(false)
            // A null translations string is parsed as "{}", so languageObject comes out null and
            // the body ends up empty.
            val languageObject =
                JSONObject(apaMetadata.translations ?: "{}").optJSONObject("language")
            // A missing language block, country entry or key gives an empty body.
            val baseText =
                languageObject?.optJSONObject(country)?.optString(viewModel.contentType.textKey, "")
            val text = baseText ?: ""
            val multipleStyles =
                "<html><head><style type=\"text/css\">body{color: #fff;}a{color: #981C15;}hr{border-color: #2C2C2C;}</style></head><body>"
            // The text is placed between a fixed inline stylesheet header and the closing tags.
            viewModel.disclaimerHtml.setValue("$multipleStyles$text</body></html>")
        }

        override fun onError(error: String) {
            viewModel.loading.setValue(false)
            // No HTML is published on error, and onDismissed is a no-op unless a caller has set
            // it.
            viewModel.onDismissed.invoke()
        }
    }

    suspend fun invoke(scope: CoroutineScope) {
        viewModel.loading.setValue(true)
        val country = viewModel.configStore.country
        // Builds the "@{REGION}" token that is swapped for the country code
        val placeholder = "@" + Char(123) + "REGION" + Char(125)
        // For country "DE", the fixed prefix followed by the replaced token gives a key ending in
        // "-DE".
        val url = "d48c48c956cda082e2e03b717c81c220-$placeholder".replace(placeholder, country)
        viewModel.metadataClient.getMetadata(url, DisclaimerMetadataCallback(viewModel, country))
    }
}
