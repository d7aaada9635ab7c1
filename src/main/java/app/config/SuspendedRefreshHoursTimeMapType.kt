/*
 * Gson type token for a map of keys to SuspendedRefreshHoursTime.
 */
package app.config

import com.google.gson.reflect.TypeToken

class SuspendedRefreshHoursTimeMapType : TypeToken<Map<String, SuspendedRefreshHoursTime>>()
