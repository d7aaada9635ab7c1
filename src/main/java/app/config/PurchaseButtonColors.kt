/*
 * Resolves purchase button colors from a remote JSON string held in config metadata, keyed first
 * by region and then by product type.
 */
package app.config

import android.content.Context
import app.config2.SessionRepository
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

data class PurchaseButtonColors(
    @SerializedName("background") val background: String
) {
    companion object {
        fun fromProduct(
            context: Context,
            productType: String,
            region: String = SessionRepository.getInstance().country,
        ): PurchaseButtonColors {
            val metadataFlow = AppConfig.getDataStore3(context).metadataFlow
            // runBlocking blocks the calling thread until the metadata flow emits its first value.
            val data = runBlocking { metadataFlow.first() }
            val type = HksButtonColorsType().type

            val remoteFile = data.purchaseButtonColor
            val map: Map<String, Map<String, PurchaseButtonColors>?> =
                Gson().fromJson(remoteFile.ifEmpty { "{}" }, type)

            // Colors for the region, falling back to the "default" region entry
            val colorsByProduct = map[region] ?: map.getOrDefault("default", null) ?: emptyMap()
            // Example: if region "FR" is absent and the "default" region map has neither
            // productType nor "default", the result is #0A77CC.
            return colorsByProduct[productType]
                ?: colorsByProduct.getOrDefault("default", PurchaseButtonColors("#0A77CC"))
        }
    }
}
