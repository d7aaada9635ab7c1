package app.navigation

/**
 * Told the record id of a recording once its deletion has gone through, so the holder of the
 * episode list can drop it.
 */
interface SeekCallback {
    fun onSeek(id: Long)
}
