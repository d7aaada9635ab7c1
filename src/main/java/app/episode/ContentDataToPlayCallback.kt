package app.episode

import app.catalog.model.Group
import app.player.utils.findLanguageName
import app.player.utils.pickDrmKeySystem
import app.config.CVAdvertisingConfig
import app.email.ErrorLogger
import vcard.content.repository.ContentRepository

/**
 * Callback para manejar la respuesta del repositorio cuando se solicita un `Group`
 * a partir del ID de un contenido en reproducción.
 *
 * Esta clase implementa `ContentRepository.UpdateCallback`, y se encarga de:
 * - Procesar el objeto `Group` recibido al consultar por ID de contenido.
 * - Obtener el proveedor DRM adecuado (ej. `dashwv`) según el idioma seleccionado.
 * - Determinar el nombre del idioma correspondiente.
 * - Lanzar el flujo de obtención de botones de compra (premium y estándar).
 * - En caso de error, registrar detalles mediante `ErrorLogger`.
 *
 * @property viewModel Instancia del [PlayerSerieViewModel] que maneja el contexto de reproducción y lógica asociada.
 * @property contentId ID del contenido a reproducir.
 */
class ContentDataToPlayCallback(val viewModel: PlayerSerieViewModel, val contentId:String):
	ContentRepository.UpdateCallback {
	override fun onResult(group: Group) {

		// Assumes common and extendedCommon are present; if either is missing, this throws
		// NullPointerException. A missing media or option list is read as an empty list.
		val provider = pickDrmKeySystem(viewModel.playingLanguage, group.common!!.extendedCommon!!.media?.language?.options?.option ?: emptyList())

		 // For provider "dashwv_ma" no language name is passed. For any other provider, the name
		 // matched to playingLanguage is passed.
		 val language = if(provider == "dashwv_ma") null else findLanguageName(
				viewModel.playingLanguage, group.common!!.extendedCommon!!.media?.language?.options?.option ?: emptyList())
		val adConfig = CVAdvertisingConfig.getConfig(viewModel.context)
		// No episode object is passed. contentId is used as the group id, and adConfig.enable as
		// the enable flag.
		viewModel.loadPurchaseButtonInfo(
			viewModel.context,
			null,
			contentId,
			adConfig.enable,
			provider,
			language
		)

	}
	/**
	 * Errors are only logged, so no purchase buttons are requested.
	 */
	override fun onError(message: String) {
		ErrorLogger.logError(message,"error", "onContentData Error: ",message, "PlayerSerieViewModel")
	}
}
