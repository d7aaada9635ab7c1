/*
 * Captures the generic type Map of String to AlertAutoHideTime for Gson parsing.
 */
package app.config

import com.google.gson.reflect.TypeToken

internal class AlertAutoHideTimeMapTypeToken : TypeToken<Map<String, AlertAutoHideTime>>()
