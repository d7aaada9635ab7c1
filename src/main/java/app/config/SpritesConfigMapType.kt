/*
 * Gives Gson the generic type of a string-keyed map of sprite configurations.
 */
package app.config

import com.google.gson.reflect.TypeToken

class SpritesConfigMapType : TypeToken<Map<String, SpritesConfig>>()
