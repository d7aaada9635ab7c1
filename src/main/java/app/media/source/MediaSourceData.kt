/*
 * Mutable holder for an optional media item and its media source factory.
 */
package app.media.source

import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.common.MediaItem

data class MediaSourceData(
    var mediaItem: MediaItem? = null,
    var mediaSourceFactory: DefaultMediaSourceFactory? = null
)
