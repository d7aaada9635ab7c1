package app.media.source

import e5.l_2
import k4.d0_2

/**
 * Both fields start null and can be reassigned, so readers must null-check them.
 */
data class MediaSourceData(
    var mediaItem: d0_2? = null,
    var mediaSourceFactory: l_2? = null
)
