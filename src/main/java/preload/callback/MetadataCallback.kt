/*
 * Result listener for metadata fetches: the ConfigMetadata or an error message.
 */
package preload.callback

import model.ConfigMetadata

interface MetadataCallback {
    fun onSuccess(metadata: ConfigMetadata)
    fun onError(error: String)
}
