package app.episode

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.CVAdvertisingConfig
import app.config2.SessionRepository
import app.model.Season
import app.model.Series
import app.content.Content
import app.purchase.EpisodePurchaseButtonInfo
import app.vodplayer.PlayerHost
import kotlinx.coroutines.launch
import vcard.content.repository.ContentRepository
import vcard.content.repository.UserRepository

/**
 * ViewModel principal que gestiona el comportamiento del reproductor de series.
 *
 * Este ViewModel controla la lógica relacionada con la reproducción de series, la carga de datos
 * del contenido y usuario, y la actualización de botones de compra por episodio.
 *
 * @property contentRepository Repositorio para obtener y actualizar contenido.
 * @property userRepository Repositorio para gestionar datos relacionados con el usuario.
 * @property controlPlayerView Interfaz para controlar la reproducción de video.
 * @property playingLanguage Idioma actual de reproducción.
 * @property playbackSession Sesión que contiene información del usuario y su configuración.
 * @property contentSource Usuario actual autenticado.
 * @property context Contexto de la aplicación.
 */
class PlayerSerieViewModel(
    val contentRepository: ContentRepository,
    val userRepository: UserRepository,
    val controlPlayerView: PlayerHost,
    groupId:String,
    currentSeason:String,
    val playingLanguage:String
): ViewModel() {
    /**
     * contentSource and context are read once at construction. loadUserBookmark reads currentUser
     * again each time it is called.
     */
    private val playbackSession = SessionRepository.instance
    val contentSource = playbackSession.currentUser
    val context: Context = playbackSession.sdk.context

    val contentDataLiveData = MutableLiveData<Series>()
    val currentSeasonLiveData = MutableLiveData<Season>()
    val purchaseButtonsLiveData = MutableLiveData<List<EpisodePurchaseButtonInfo>>()
    val selectedSeasonLiveData = MutableLiveData<String>()

    /**
     * The fetch is launched before selectedSeasonLiveData is set. ContentSerieCallback reads that
     * value with !!, so its result must arrive after this block completes.
     */
    init{
        viewModelScope.launch {
            ContentSerieFetch(this@PlayerSerieViewModel,groupId).invoke()
        }
        selectedSeasonLiveData.value = currentSeason
    }


    /**
     * Carga la información de botones de compra para múltiples episodios de una temporada.
     *
     * @param season Objeto [Season] con la lista de episodios.
     */
    fun loadMultiPurchaseButtonInfo(season: Season) {
        // Clears the list first, so the row shows no buttons until the new season's buttons
        // arrive.
        purchaseButtonsLiveData.value = listOf()

        // One group id per episode, in episode order; for example, three episodes give three ids.
        val listGroupsId: List<String> = season.episodes.map { it.effectiveGroupId }

        viewModelScope.launch {
            val userToken = playbackSession.getPlaybackConfig()?.userToken
            val adConfig = CVAdvertisingConfig.getConfig(context)
             contentRepository
                .getFilteredContent(adConfig.enable,userToken ?: "",listGroupsId, MultiPurchaseButtonCallback(this@PlayerSerieViewModel),0)
        }
    }

    /**
     * Obtiene la información necesaria para mostrar los botones de compra de un episodio individual.
     *
     * @param context Contexto de la aplicación.
     * @param episode Objeto [Content] del episodio seleccionado (puede ser null).
     * @param groupId ID único del grupo del episodio.
     * @param enable Indica si ciertas funcionalidades deben estar activadas.
     * @param provider Proveedor DRM del episodio.
     * @param language Idioma del contenido (si aplica).
     */
    fun loadPurchaseButtonInfo(context: Context,episode: Content?, groupId: String, enable:Boolean,provider:String?,language: String?) {
        // The result goes to PurchaseButtonCallback, which either starts playback or opens the
        // purchase screen.
        viewModelScope.launch {
            contentRepository
                .getContentItem(groupId,enable, PurchaseButtonCallback(this@PlayerSerieViewModel,provider,groupId,language,context,episode))
        }
    }

    /**
     * Carga las marcas de progreso del usuario para los episodios de una temporada.
     *
     * @param season Objeto [Season] actual.
     */
    fun loadUserBookmark(season: Season) {
        // Episode ids are joined with commas; for example, episodes "10" and "11" give "10,11".
        val userBookmarkIds = season.episodes.joinToString(separator = ",") { it.id }
        viewModelScope.launch{

            // Requires a current user, since both !! dereferences throw otherwise.
            // ContentSerieCallback only calls this when contentSource is non-null.
            userRepository.getBookmark(userHash = playbackSession.currentUser!!.userHash,
                lastSeen = playbackSession.currentUser!!.lastTouch?.seen,
                country = playbackSession.sdk.getFilterList(playbackSession.country) ?: "",
                ids = userBookmarkIds,
                callback =  UserBookmarkCallback(this@PlayerSerieViewModel,season))
        }
    }
}
