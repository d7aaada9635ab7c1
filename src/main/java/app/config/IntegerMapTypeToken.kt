/*
 * Captures the generic type Map of String to Int for Gson parsing.
 */
package app.config

import com.google.gson.reflect.TypeToken

internal class IntegerMapTypeToken : TypeToken<Map<String, Int>>()
