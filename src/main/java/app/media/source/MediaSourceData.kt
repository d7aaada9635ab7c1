package app.media.source

import androidx.media3.exoplayer.source.DefaultMediaSourceFactory as l_2
import androidx.media3.common.MediaItem as d0_2

/**
 * Both fields start null and can be reassigned, so readers must null-check them.
 */
data class MediaSourceData(
    var mediaItem: d0_2? = null,
    var mediaSourceFactory: l_2? = null
)
