/*
 * Captures List<DataResponseError> as a Gson type token so the element type survives at runtime.
 */
package app.network.response

import com.google.gson.reflect.TypeToken

class DataResponseErrorListType : TypeToken<List<DataResponseError>>()
