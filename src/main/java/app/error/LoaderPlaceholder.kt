/*
 * Declares an internal class that implements Marker and adds no members.
 */
package app.error

import ads.signal.Marker

internal class LoaderPlaceholder : Marker
