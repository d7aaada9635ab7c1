/*
 * Gson type token for a nullable list of nullable DataResponseError entries.
 */
package app.preload

import com.google.gson.reflect.TypeToken
import app.network.response.DataResponseError

class PelnoDexTypeToken : TypeToken<List<DataResponseError?>?>()
