package app.episode

import app.content.Content
import app.email.ErrorLogger
import app.model.Season
import vcard.content.repository.UserRepository

/**
 * Callback para manejar la respuesta del repositorio cuando se obtiene la información de bookmarks del usuario.
 *
 * Esta clase implementa `UserRepository.BookmarkCallback` y se encarga de:
 * - Procesar la lista de objetos `Content` retornada por el repositorio.
 * - Asociar los tiempos de visualización ("vistime") de los episodios del usuario a la temporada actual.
 * - Actualizar el LiveData de la temporada con la información más reciente.
 * - En caso de error o lista vacía, cargar la información inicial de la temporada sin bookmarks.
 *
 * @property viewModel Instancia del [PlayerSerieViewModel] que gestiona la lógica central.
 * @property season Objeto [Season] sobre el cual se aplican los bookmarks.
 */
class UserBookmarkCallback(val viewModel: PlayerSerieViewModel,val season:Season): UserRepository.BookmarkCallback {
    /**
     * The season is still published, without bookmark times, so observers of currentSeasonLiveData
     * always get a value.
     */
    override fun onError(message: String) {
        ErrorLogger.logError(message,"error", "getUserBookmark ",message, "PlayerSerieViewModel")
        viewModel.currentSeasonLiveData.value = season
    }

    /**
     * Copies vistime onto matching episodes in place, mutating the season that was passed in.
     * Episodes without a matching bookmark keep their existing vistime.
     */
    override fun onResult(list: List<Content>) {

        // An empty list publishes the season unchanged.
        if(list.size == 0){
            viewModel.currentSeasonLiveData.value = season
        }else {
            list.forEach { content ->
                season.episodes.forEach {
                    if (content.id == it.id) {
                        it.vistime = content.vistime
                    }
                }
            }

            viewModel.currentSeasonLiveData.value = season
        }
    }
}
