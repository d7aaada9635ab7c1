package app.vodplayer

import android.content.Context
import app.catalog.PurchaseButtonInfo
import app.catalog.model.Group
import app.content.Content
import app.ralvonor.PelnoDexListener
import app.media.PlayerMedia
import app.playing.modal.ContinueRestartCallbacks

/**
 * Comandos que expone la pantalla del reproductor VOD.
 */
interface PlayerHost {
    /**
     * Implementations supply the Context that callers use for framework services.
     */
    val context: Context

    /** Lanza la reproducción de un contenido: formato DRM, grupo, idioma y token de payway. */
    fun startPlayback(payway: String?, groupId: String, lang: String?, profileId: String?, fromEndPlayer: Boolean, hasFreemiumUpdate: Boolean)

    fun showMessage(message: String?)

    /** Muestra el modal de error de reproducción. */
    fun showPlaybackError(code: String, title: String, message: String)

    fun onMediaLoaded(message: String, listener: PelnoDexListener)

    /**
     * playerMedia may be null, so implementations must handle a missing media record.
     */
    fun onPlayerMediaReady(playerMedia: PlayerMedia?)

    /**
     * Opens the player for content within group, passing position and source through unchanged.
     */
    fun openPlayerWithDetails(groupId: String, content: Content?, group: Group?, purchaseButtonInfo: PurchaseButtonInfo?, position: Int, source: String)

    fun dismissDialogs()

    fun showPurchaseOptions(callbacks: ContinueRestartCallbacks)
}
