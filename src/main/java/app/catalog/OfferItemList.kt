/*
 * Gives Gson the full generic type ArrayList<Text> for deserializing lists.
 */
package app.catalog

import com.google.gson.reflect.TypeToken

class OfferItemList : TypeToken<ArrayList<Text>>()
