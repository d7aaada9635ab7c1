/*
 * Gson type token for Map<String, Any>, used to parse loosely typed JSON objects.
 */
package app.config

import com.google.gson.reflect.TypeToken

class StringObjectMapType : TypeToken<Map<String, Any>>()
