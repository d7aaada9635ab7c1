/*
 * Gson type token for a map of keys to FilterListConfiguration entries.
 */
package app.config

import com.google.gson.reflect.TypeToken

class FilterListConfigMapType : TypeToken<Map<String, FilterListConfiguration>>()
