/*
 * Holds the default auto-play-next callback, which ignores both arguments.
 */
package app.endplayer

internal val DefaultOnAutoPlayNext: (Boolean, () -> Unit) -> Unit = { _, _ -> }
