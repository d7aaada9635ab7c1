/*
 * Parses a raw response body into a list of DataResponseError, accepting errors as an array or as
 * a single object and turning each code into a string. Any exception during parsing yields null.
 */
package app.network.response

import app.contentlabel.GsonProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject

data class DataResponseListError(val errors: List<DataResponseError>) {
    companion object {
        /** Errors may come as an array or as a single object; codes may come as an array of strings. */
        @JvmStatic
        fun parse(response: String): DataResponseListError? = try {
            val gson = GsonProvider.getGson()
            val dataResponse = gson.fromJson(response, DataResponse::class.java)
            val dataResponseErrorString = gson.toJson(dataResponse.errors)

            // errors is Gson's generic map or list form, so it is turned into JSON text and a tree
            // to map it onto DataResponseError.
            val jsonErrors = gson.toJsonTree(dataResponse.errors)
            val errors = mutableListOf<DataResponseError>()

            // A null or primitive errors value matches neither branch and leaves the list empty.
            when {
                jsonErrors is JsonArray -> {
                    gson.fromJson<List<DataResponseError>>(dataResponseErrorString, DataResponseErrorListType().type).run { errors.addAll(this) }
                }
                jsonErrors is JsonObject -> {
                    gson.fromJson(dataResponseErrorString, DataResponseError::class.java).run { errors.add(this) }
                }
            }

            val parsingErrors = errors.map { error ->
                val jsonCodes = gson.toJsonTree(error.code)
                if (jsonCodes is JsonArray) {
                    val codes = gson.fromJson<List<String>>(jsonCodes, StringListType().type)
                    // Example: code ["E1","E2"] becomes "E1"; an empty array becomes an empty
                    // string.
                    error.code = (codes.firstOrNull() ?: "")
                }
                // A null code becomes the string "null" through Kotlin's nullable toString.
                error.code = error.code.toString()
                error
            }

            DataResponseListError(parsingErrors)

        } catch (e: Exception) {
            // Malformed JSON and any other failure end here, so callers must treat null as
            // unparseable.
            null
        }
    }
}
