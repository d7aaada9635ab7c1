/*
 * Gives Gson the generic type of a string-keyed map with arbitrary nullable values.
 */
package app.config

import com.google.gson.reflect.TypeToken

class StringMapType : TypeToken<Map<String, Any?>>()
