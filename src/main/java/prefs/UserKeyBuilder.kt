package prefs

import app.userdata.User

/**
 * Builds a preference key of one user: the base name followed by the user's id (as the VOD player keys its language).
 */
object UserKeyBuilder {
    fun build(user: User, base: StringBuilder): String = base.append(user.userId).toString()
}
