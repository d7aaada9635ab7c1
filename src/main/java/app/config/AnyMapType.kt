/*
 * Captures the generic type Map<String, Any> so Gson can deserialize into it.
 */
package app.config

import com.google.gson.reflect.TypeToken

class AnyMapType : TypeToken<Map<String, Any>>()
