/*
 * Gson type token for a map of keys to SuperHighlightAutoMoveTime.
 */
package app.config

import com.google.gson.reflect.TypeToken

class SuperHighlightAutoMoveTimeMapType : TypeToken<Map<String, SuperHighlightAutoMoveTime>>()
