package app.episode

import android.util.Log
import app.email.ErrorLogger
import app.model.Series
import vcard.content.repository.ContentRepository

/**
 * Callback que maneja la respuesta del `ContentRepository` al obtener los datos de una serie.
 *
 * Esta clase implementa la interfaz `ContentRepository.StatusCallback` y se encarga de procesar
 * el objeto `Series` retornado desde la fuente de datos. Su responsabilidad es:
 * - Actualizar el `LiveData` correspondiente en el ViewModel con la información de la serie.
 * - Determinar la temporada inicial a cargar (ya sea la seleccionada o la primera disponible).
 * - Lanzar la carga de los datos asociados al usuario (como marcadores de tiempo) o publicar la temporada actual.
 * - Cargar los botones de compra (Purchase Buttons) para cada episodio en la temporada seleccionada.
 *
 * En caso de error, lo registra mediante `ErrorLogger`.
 *
 * @property viewModel Instancia del [PlayerSerieViewModel] asociada al ciclo de vida del caso de uso.
 */
class ContentSerieCallback(val viewModel: PlayerSerieViewModel):
	ContentRepository.StatusCallback {
	override fun onResult(series: Series) {
		Log.d("PlayerSerieViewModel", "getContentSerie onSuccess")

		viewModel.contentDataLiveData.value = series
		// selectedSeasonLiveData must already hold a value, or the !! throws. An unknown season id
		// falls back to the first season, and a series with no seasons throws.
		var currentSeason = series.findSeasonById(viewModel.selectedSeasonLiveData.value!!)?: series.seasons[0]

		// With a user, UserBookmarkCallback publishes the season once bookmarks load. Without one,
		// the season is published immediately.
		if(viewModel.contentSource!=null) {
			viewModel.loadUserBookmark(currentSeason)
		}else{
			viewModel.currentSeasonLiveData.value = currentSeason
		}
		// Runs right away. MultiPurchaseButtonCallback maps over currentSeasonLiveData, not over
		// this season.
		viewModel.loadMultiPurchaseButtonInfo(currentSeason)
	}

	override fun onError(message: String) {
		ErrorLogger.logError(message,"error", "onContentSerie Error: ",message, "PlayerSerieViewModel")
	}
}
