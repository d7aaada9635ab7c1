package app.episode

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import vcard.content.repository.ContentRepository
import vcard.content.repository.UserRepository
import app.vodplayer.PlayerHost

/**
 * Factory para crear instancias de PlayerSerieViewModel con parámetros personalizados.
 *
 * Debido a que PlayerSerieViewModel requiere dependencias como repositorios, host de reproducción y otros,
 * es necesario usar una fábrica personalizada para poder inyectarlas correctamente cuando se instancia
 * el ViewModel. Esta clase implementa `ViewModelProvider.Factory` y permite pasar todos los parámetros
 * necesarios a través de su constructor.
 *
 * @property contentDetailRepository Repositorio de contenido ([ContentRepository]).
 * @property contentDetailUserRepository Repositorio de usuario ([UserRepository]).
 * @property controlPlayerView Implementación de control del reproductor ([PlayerHost]).
 * @property groupId ID del grupo de contenido.
 * @property currentSeason ID de la temporada actual.
 * @property playingLanguage Idioma de reproducción actual.
 */
class PlayerSerieViewModelFactory(
    val contentDetailRepository: ContentRepository,
    val contentDetailUserRepository: UserRepository,
    val controlPlayerView: PlayerHost,
    val groupId: String,
    val currentSeason: String,
    val playingLanguage: String
) : ViewModelProvider.Factory {

    /**
     * Crea una instancia de [PlayerSerieViewModel] con los parámetros proporcionados.
     *
     * @param modelClass Clase del ViewModel a crear.
     * @return Instancia del [PlayerSerieViewModel].
     * @throws IllegalArgumentException Si el `modelClass` no es compatible con la fábrica.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts PlayerSerieViewModel or any supertype of it, such as ViewModel
        // itself. The cast is unchecked because T is erased at runtime.
        if (modelClass.isAssignableFrom(PlayerSerieViewModel::class.java)) {
            // A new view model is built on every call. ViewModelProvider keeps one instance per
            // owner, so this runs once per owner.
            @Suppress("UNCHECKED_CAST")
            return PlayerSerieViewModel(contentDetailRepository, contentDetailUserRepository, controlPlayerView, groupId, currentSeason, playingLanguage) as T
        }
        // Any other class ends here, including subclasses of PlayerSerieViewModel.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
