/*
 * Holds the default toggle callback, which ignores its Boolean argument.
 */
package app.endplayer

internal val DefaultOnToggle: (Boolean) -> Unit = {}
