/*
 * Holds the state behind the offer detail screen and loads its highlight content. The constructor
 * values are copied into LiveData at once. Then, if the first button has a family, a profile
 * request fetches ribbon modules. Each module's fourth component decides a follow-up request:
 * types 1 and 6 fill highlights with channel data, and otherwise, unless its properties resolve to
 * type 7, favorite channels fill ribbonHighlights. Results arrive through callbacks that replace
 * the LiveData values, so when several modules match, the last response to return wins.
 */
package app.payment.ui

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog.ButtonInfo
import app.config2.SessionRepository
import app.content.Content
import app.content.Ribbons
import app.email.ErrorLogger
import app.preload.PreloadDataSource
import kotlinx.coroutines.launch

class OfferDetailViewModel(
    buttons: ArrayList<ButtonInfo>,
    hasButton: Boolean,
    private val navigationRepository: PreloadDataSource,
    title: String?,
    isPromo: Boolean?
) : ViewModel() {

    /**
     * Fetched once when the view model is built; its sessionKey is read only when the profile
     * request starts.
     */
    private val session: SessionRepository = SessionRepository.getInstance()
    /**
     * Exposed as mutable LiveData that OfferDetailView observes, so every write here recomposes
     * the matching part of the screen.
     */
    val buttons = MutableLiveData<ArrayList<ButtonInfo>>()
    val highlights = MutableLiveData<List<Content>>()
    val ribbonHighlights = MutableLiveData<List<Content>>()
    val hasBackButton = MutableLiveData<Boolean>()
    val title = MutableLiveData<String?>()
    val isPromo = MutableLiveData<Boolean>()

    init {
        this.buttons.value = buttons
        this.hasBackButton.value = hasButton
        this.title.value = title
        // A null isPromo is stored as false, so observers never see null for this value.
        this.isPromo.value = isPromo ?: false
        Log.d("OfferDetailViewModel", "init ")
        // buttons must hold at least one entry, because indexing 0 throws on an empty list. With a
        // null family no request is made, and highlights stays at the view's empty default.
        buttons[0].family?.let {
            Log.d("OfferDetailViewModel", "getCmsLevel")

            // The request starts in viewModelScope, and its result comes back through the callback
            // rather than being returned.
            viewModelScope.launch(){
                // The first button's family is sent as the CMS level id, together with the current
                // session key.
                navigationRepository.getProfileSubPreferences(
                    cmsLevelId = it,
                    sessionToken = session.sessionKey,
                    country = "abonos",
                    callback = object : PreloadDataSource.ProfileSubCallback {
                        override fun onSuccess(ribbons: Ribbons?) {
                            if(ribbons != null) {
                                if (ribbons.modules.modules.size>0) {

                                    // Each module is checked on its own, so a module with an empty
                                    // url does not stop the others.
                                    ribbons.modules.modules.forEach {
                                        // Only the component at index 3 is consulted. A module
                                        // with three or fewer components yields a null url and is
                                        // skipped.
                                        val url = it.components.components.getOrNull(3)?.properties?.url
                                        if(url.isNullOrEmpty()){
                                            Log.d("OfferDetailViewModel", "Empty ribbon url")
                                        } else {

                                            // A component type of 1 or 6 routes the module to
                                            // highlights; any other type falls through to the
                                            // properties check below.
                                            if(it.components.components.getOrNull(3)?.resolveTypeId()  == 1 ||
                                                it.components.components.getOrNull(3)?.resolveTypeId()  == 6
                                            ) {

                                                viewModelScope.launch(){
                                                    navigationRepository.getChannelsData(url, object: PreloadDataSource.ChannelListCallback{
                                                        override fun onError(error: String) {
                                                            // A failure is reported through ErrorLogger and
                                                            // leaves highlights unchanged.
                                                            ErrorLogger.logError(error, "error", "getHighlight error: ", error, "OfferDetailViewModel")
                                                        }

                                                        override fun onSuccess(channels: List<Content>) {
                                                            // Replaces rather than appends, so with several type
                                                            // 1 or 6 modules the last response to arrive wins.
                                                            highlights.value = channels
                                                        }

                                                    },false)
                                                }

                                            } else
                                                if (it.components.components.getOrNull(3)?.properties!!.resolveTypeId()  != 7
                                            ) {

                                                // Reached when the component type is neither 1 nor 6
                                                // and its properties do not resolve to 7. The !!
                                                // above cannot throw, because a non-empty url
                                                // implies that both the component and its properties
                                                // exist.
                                                viewModelScope.launch(){
                                                    navigationRepository.getUserFavoriteChannels(url, object :
                                                        PreloadDataSource.FavoritesCallback {
                                                        override fun onSuccess(channels: List<Content>?) {
                                                            // A null result leaves the previous ribbon list in
                                                            // place.
                                                            if (channels != null) {
                                                                ribbonHighlights.value = channels
                                                            }
                                                        }

                                                        // A failure is logged the same way as a highlight
                                                        // failure and keeps the current ribbon list.
                                                        override fun onError(error: String) {
                                                            ErrorLogger.logError(
                                                                error,
                                                                "error",
                                                                "getHighlight error: ",
                                                                error,
                                                                "OfferDetailViewModel"
                                                            )
                                                        }

                                                    })
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // A failed profile request is only logged, so both highlight lists keep
                        // their current values.
                        override fun onError(error: String) {
                            Log.d("OfferDetailViewModel", error)
                        }
                    }
                )
            }
        }


    }

}
