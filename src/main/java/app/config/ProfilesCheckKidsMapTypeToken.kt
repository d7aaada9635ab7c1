/*
 * Captures the generic type Map of String to ProfilesCheckKids for Gson parsing.
 */
package app.config

import com.google.gson.reflect.TypeToken

internal class ProfilesCheckKidsMapTypeToken : TypeToken<Map<String, ProfilesCheckKids>>()
