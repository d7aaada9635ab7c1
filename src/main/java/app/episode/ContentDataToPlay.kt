package app.episode

/**
 * Clase responsable de obtener los datos necesarios para iniciar la reproducción de contenido.
 *
 * Esta clase actúa como un caso de uso encargado de invocar la actualización del contenido desde el repositorio.
 * Utiliza el `ContentRepository` para recuperar el objeto `Group` al cual pertenece el contenido actual,
 * y lo entrega mediante un callback definido en `ContentDataToPlayCallback`.
 *
 * @property viewModel Instancia del [PlayerSerieViewModel] que solicita los datos.
 * @property contentId ID del contenido que se desea reproducir.
 */
class ContentDataToPlay(val viewModel: PlayerSerieViewModel, val contentId: String) {
	/**
	 * Nothing is returned. The group arrives through ContentDataToPlayCallback, which then
	 * requests the purchase buttons for contentId.
	 */
	suspend operator fun invoke() {
		val callback = ContentDataToPlayCallback(viewModel,contentId)
		viewModel.contentRepository.updateContent(contentId, callback)
	}
}
