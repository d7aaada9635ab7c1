/*
 * Gives Gson the full generic type of a region-to-product-to-colors map.
 */
package app.config

import com.google.gson.reflect.TypeToken

class HksButtonColorsType : TypeToken<Map<String, Map<String, PurchaseButtonColors>>>()
