package app.error

import common.Marker

/**
 * Has no members of its own beyond what Marker declares.
 */
internal class LoaderPlaceholder : Marker
