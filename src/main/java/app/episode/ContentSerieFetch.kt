package app.episode

/**
 * Clase responsable de obtener los datos completos de una serie desde el `ContentRepository`.
 *
 * Su propósito es invocar la llamada al repositorio para obtener los detalles de la serie usando
 * su identificador único (`contentId`).
 *
 * Utiliza un callback (`ContentSerieCallback`) para manejar la respuesta del repositorio de forma asíncrona.
 *
 * @property viewModel Instancia del [PlayerSerieViewModel] que inicia esta operación.
 * @property contentId ID del contenido (serie) que se desea obtener.
 */
class ContentSerieFetch(val viewModel: PlayerSerieViewModel, val contentId:String) {
	/**
	 * Requests the series by groupId. ContentSerieCallback publishes the series and chooses the
	 * starting season; nothing is returned here.
	 */
	suspend operator fun invoke() {
		val callback = ContentSerieCallback(viewModel)
		viewModel.contentRepository.getContentStatus(contentId, callback)
	}
}
