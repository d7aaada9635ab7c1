package app.preload

import com.google.gson.reflect.TypeToken as a_2
import app.network.response.DataResponseError

/**
 * Subclassing fixes the generic argument to a nullable list of nullable DataResponseError entries.
 */
class PelnoDexTypeToken : a_2<List<DataResponseError?>?>()
