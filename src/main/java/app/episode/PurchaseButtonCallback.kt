package app.episode

import android.content.Context
import android.content.Intent
import app.catalog.ButtonInfo
import app.catalog.PurchaseButtonInfo
import app.content.Content
import app.email.ErrorLogger
import com.alrarix.cv_adrtv.payment.ui.PaymentActivity
import vcard.content.repository.ContentRepository

/**
 * Callback para manejar la respuesta de la obtención del botón de compra.
 *
 * Esta clase implementa `ContentRepository.ContentItemCallback` y se encarga de:
 * - Detectar si el botón es de tipo "Play" o "Free Premium".
 * - Lanzar el flujo de reproducción correspondiente a través del host reproductor.
 * - Si no hay botón válido para reproducción, iniciar la navegación para mostrar opciones de compra.
 * - En caso de error, registrar detalles mediante `ErrorLogger`.
 *
 * @property viewModel Referencia al [PlayerSerieViewModel] usado para controlar la reproducción y navegación.
 * @property provider Proveedor DRM (por ejemplo, "dashwv").
 * @property groupId ID del contenido a reproducir.
 * @property language Idioma en el que se desea reproducir el contenido.
 * @property context Contexto de la aplicación para lanzar actividades.
 * @property episode Objeto [Content] que representa el episodio seleccionado.
 */
class PurchaseButtonCallback(
	val viewModel: PlayerSerieViewModel,
	val provider: String?,
	val groupId: String,
	val language: String?,
	val context: Context,
	val episode: Content?
) : ContentRepository.ContentItemCallback {

	/**
	 * A null purchaseButtonInfo yields no play button and no button list, so neither playback nor
	 * the purchase screen starts.
	 */
	override fun onResult(purchaseButtonInfo: PurchaseButtonInfo?) {
		// A visible chosen button starts playback with its paywayToken, and the provider defaults
		// to "dashwv". Otherwise the purchase screen opens only when a button list exists, and
		// episode must then be non-null.
		val (buttonPlay, isPremium) = resolvePlayButton(purchaseButtonInfo)

		// Acción principal: Reproducir si hay botón válido
		buttonPlay?.takeIf { it.visible == 1 }?.let { button ->
			viewModel.controlPlayerView.startPlayback(
				provider ?: "dashwv",
				groupId,
				language,
				button.paywayToken,
				false,
				isPremium
			)
		} ?: run {
			// Acción secundaria: Abrir actividad de compra
			purchaseButtonInfo?.listButtons?.buttons?.let { buttons ->
				launchPurchaseActivity(context, episode!!, buttons)
			}
		}
	}

	/**
	 * Errors are only logged, so neither playback nor purchase starts.
	 */
	override fun onError(message: String) {
		ErrorLogger.logError(message, "error", "onError: ", message, "onPurchaseInSelector")
	}

	/**
	 * Determina el botón de "Play" más adecuado (prioriza premium si es visible).
	 */
	private fun resolvePlayButton(purchaseButtonInfo: PurchaseButtonInfo?): Pair<ButtonInfo?, Boolean> {
		// The freemium button wins only when it is visible and has a non-empty paywayToken.
		// Otherwise the regular play button is used if visible, with the premium flag false.
		val premiumButton = purchaseButtonInfo?.playFreemiumButton
		return if (premiumButton?.visible == 1 && !premiumButton.paywayToken.isNullOrEmpty()) {
			premiumButton to true
		} else {
			(purchaseButtonInfo?.playButton?.takeIf { it.visible == 1 }) to false
		}
	}

	/**
	 * Lanza la actividad de compra/alquiler cuando no está disponible la reproducción directa.
	 */
	private fun launchPurchaseActivity(
		context: Context,
		episode: Content,
		buttons: List<ButtonInfo>
	) {
		// FLAG_ACTIVITY_FORWARD_RESULT hands the caller's result target on to PaymentActivity. It
		// only matters when context is an activity that was started for a result.
		val intent = Intent(context, PaymentActivity::class.java).apply {
			addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
			putExtra("extra_episode", episode)
			putExtra("extra_type_fragment", "SEASON_PURCHASE_SELECTOR")
			// Buttons are copied into an ArrayList, as putParcelableArrayListExtra requires.
			putParcelableArrayListExtra("extra_buttons", ArrayList(buttons))
		}
		context.startActivity(intent)
	}
}
