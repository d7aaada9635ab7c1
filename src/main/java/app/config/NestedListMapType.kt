/*
 * Gson type token for a map of keys to lists of LoginRegisterOption.
 */
package app.config

import com.google.gson.reflect.TypeToken

internal class NestedListMapType : TypeToken<Map<String, List<LoginRegisterOption>>>()
