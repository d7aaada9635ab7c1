package prefs

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

/** A snapshot of a preferences file, read with value[key]. */
typealias PrefsReader = Preferences

/** The editable snapshot given to an edit transaction, written with editor[key] = value. */
typealias PrefsEditor = MutablePreferences
