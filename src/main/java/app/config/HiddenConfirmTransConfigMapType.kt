/*
 * Gson type token for a map of region keys to HiddenConfirmTransConfig.
 */
package app.config

import com.google.gson.reflect.TypeToken

class HiddenConfirmTransConfigMapType : TypeToken<Map<String, HiddenConfirmTransConfig>>()
