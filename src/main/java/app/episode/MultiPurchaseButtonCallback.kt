package app.episode

import app.purchase.EpisodePurchaseButtonInfo
import app.purchase.MultiPurchaseListButtons
import vcard.content.repository.ContentRepository

/**
 * Callback que gestiona los botones de compra múltiples de la serie de temporada actual
 *
 * Esta clase implementa la interfaz `ContentRepository.FilteredContentCallback`, se encarga de:
 * - Obtener los episodios de la temporada actual.
 * - Mapear los botones de compra (`ListButtons`) a cada episodio.
 * - Asignar la lista resultante de `EpisodePurchaseButtonInfo` al LiveData correspondiente.
 * - Si no hay temporada seleccionada, la lista se deja vacía.
 *
 * Funciona como callback para manejar la información de compra específica por episodio.
 *
 * @property viewModel Referencia al [PlayerSerieViewModel] que contiene la lógica y los datos observables.
 */
class MultiPurchaseButtonCallback(val viewModel: PlayerSerieViewModel):
	ContentRepository.FilteredContentCallback {
	override fun onResult(listButtons: MultiPurchaseListButtons) {
		// If no season is published, the list is empty. Every episode id must be a key in
		// listButtons, or the !! throws.
		val purchaseListButtonsUI = viewModel.currentSeasonLiveData.value?.episodes?.map { episode ->
			EpisodePurchaseButtonInfo(
				episode = episode,
				purchaseButtonInfo = listButtons.listButtons[episode.id]!!
			)
		} ?: emptyList()

		viewModel.purchaseButtonsLiveData.value = purchaseListButtonsUI
	}

	/**
	 * Errors are ignored, so the list stays empty as cleared by loadMultiPurchaseButtonInfo.
	 */
	override fun onError(message: String) {
	}

}
