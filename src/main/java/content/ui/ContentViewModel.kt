/*
 * Backs a content detail screen by loading a group's content data, purchase buttons,
 * recommendations, last-seen state and series seasons through the repositories, and publishing
 * each result in its own LiveData. Requests run in viewModelScope and hand a small nested callback
 * class to the repository. Each callback writes into this view model's LiveData and into the
 * shared session. Favorite changes update both the session's content id list and
 * isFavoriteLiveData, so updateFavoriteState and the callbacks report the same answer. Playback
 * resolves a language option from configData, tracks an interaction event and then asks
 * contentDetailView to launch the content.
 */
package content.ui

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import analytics.AnalyticsConfig
import app.catalog.model.Common
import app.catalog.model.Group
import app.catalog.model.LanguageOption
import com.alrarix.cv_adrtv.ClaroApplication
import app.config.CVAdvertisingConfig
import app.content.Content
import dpad.ContentActions
import app.email.ErrorLogger
import app.analytics.events2.InteractionContentEvent
import app.analytics.events2.ViewItemEvent
import kotlinx.coroutines.launch
import z9.LanguagePreferencesUtils
import zb.LanguageSelection
import app.logging.LogAnalyticsDispatcher
import app.model.Season
import app.model.Series
import app.userdata.LastTouch
import app.catalog.PurchaseButtonInfo
import app.recommendation.usecase.GetRecommendationUseCaseImpl
import vcard.content.repository.ContentRepository
import vcard.content.repository.UserRepository
import vcard.content.model.SeenLast
import app.config2.SessionRepository
import app.analytics3.YouboraDispatcher
import app.analytics2.FirebaseEventLogger

/**
 * groupId is the first group shown: it is loaded during construction and becomes the first entry
 * of groupHistory.
 */
class ContentViewModel(
    val contentRepository: ContentRepository,
    val contentUserRepository: UserRepository,
    val contentDetailView: ContentActions,
    groupId: String
) : ViewModel() {
    val userSession = SessionRepository.getInstance()
    val config = SessionRepository.getInstance().sdk
    /**
     * Read once at construction from the advertising config's enable flag, and passed as the guest
     * flag to getContentItem in getPurchaseButtonInfo.
     */
    val isGuest = CVAdvertisingConfig.getConfig(config.context).enable
    /**
     * Holds the loaded group; playContent, resolveAndPlay and both favorite callbacks dereference
     * its common data with !!, so they depend on this being set first.
     */
    val configData = MutableLiveData<Group>()
    /**
     * Reset to null at the start of each getPurchaseButtonInfo call, then set by
     * PurchaseButtonCallback only when the result is non-null.
     */
    val detailLiveData = MutableLiveData<PurchaseButtonInfo?>()
    var paginator: GetRecommendationUseCaseImpl
    val favoritesLiveData = MutableLiveData<MutableList<Content?>?>()
    /**
     * Set by ContentSerieCallback and cleared by selectGroup; refreshContent reloads the series
     * only while this is non-null.
     */
    val seriesLiveData = MutableLiveData<Series?>()
    /**
     * Receives the season to display, with episode vistime merged in for signed-in users; every
     * result and error path of the series and bookmark callbacks ends by setting it.
     */
    val userBookmarkLiveData = MutableLiveData<Season?>()
    /**
     * ContentSerieCallback reads this with !! to choose a season, so it needs a value before a
     * series result arrives.
     */
    val selectedIdLiveData = MutableLiveData<String?>()
    val selectedItemLiveData = MutableLiveData<Content?>()
    val serieLiveData = MutableLiveData<SeenLast?>()
    val isFavoriteLiveData = MutableLiveData<Boolean?>()
    val isBusyLiveData = MutableLiveData<Boolean>()
    /**
     * Each opened group id is appended here, starting with the constructor's groupId; nothing here
     * removes entries.
     */
    var groupHistory: MutableList<String?> = ArrayList()
    /**
     * pendingCheckout and contentInfoLoaded gate trackPendingPurchase: both must be true, and both
     * are reset before the event is sent, so each pair of raised flags yields one event.
     */
    var pendingCheckout = false
    var contentInfoLoaded = false
    /**
     * Dereferenced with !! when trackPendingPurchase sends the view-item event.
     */
    var purchaseInfo: Common? = null
    // Price of the first purchase option, sent with the view-item event
    var priceText = "0.00"
    /**
     * Fetched from contentDetailView on every read rather than stored.
     */
    val launcher: ActivityResultLauncher<Intent>
        get() {
            return contentDetailView.getActivityLauncher()
        }

    var isReady = false
    var pendingRefresh = false

    init {
        // paginator has no initializer, so it has to be assigned here before anything else uses
        // it.
        this.paginator = GetRecommendationUseCaseImpl(contentRepository)
        loadContent(groupId)
        groupHistory.add(groupId)
    }

    fun addFavorite(groupId: String) {
        viewModelScope.launch {
            // Requires a signed-in user; FavoriteAddCallback later copies the server's new
            // favorite touch value back onto this same user.
            val user = userSession.currentUser!!
            val tag = user.lastTouch?.favorite
            val callback = FavoriteAddCallback(this@ContentViewModel, groupId)
            contentUserRepository.addFavorite(user.userHash, tag, groupId, callback)
        }
    }

    fun deleteFavorite(groupId: String) {
        viewModelScope.launch {
            val user = userSession.currentUser!!
            val tag = user.lastTouch?.favorite
            val callback = FavoriteRemoveCallback(this@ContentViewModel, groupId)
            contentUserRepository.deleteFavorite(user.userHash, tag, groupId, callback)
        }
    }

    fun getContentSerie(groupId: String) {
        viewModelScope.launch {
            contentRepository.getContentStatus(groupId, ContentSerieCallback(this@ContentViewModel))
        }
    }

    /**
     * Answers from the session's cached content id list without a request; a null list counts as
     * not favorite.
     */
    fun updateFavoriteState(contentId: String) {
        val ids: List<String?>? = userSession.contentIds
        val isFavorite = ids?.contains(contentId) ?: false
        isFavoriteLiveData.value = isFavorite
    }

    fun getPurchaseButtonInfo(groupId: String) {
        detailLiveData.value = null
        viewModelScope.launch {
            contentRepository.getContentItem(groupId, isGuest, PurchaseButtonCallback(this@ContentViewModel))
        }
    }

    fun loadUserBookmark(season: Season) {
        // Joins the episode ids with commas, e.g. episodes a, b, c give "a,b,c"; removeSuffix
        // drops only the trailing comma, and a season without episodes gives an empty string.
        val idsBuilder = StringBuilder()
        for (episode in season.episodes) {
            idsBuilder.append(episode.id).append(",")
        }
        val ids = idsBuilder.toString().removeSuffix(",")
        viewModelScope.launch {
            val user = userSession.currentUser!!
            val tag = user.lastTouch?.seen
            // A null filter list from the sdk is sent as an empty string.
            val cadena = userSession.sdk.getFilterList(userSession.country) ?: ""
            contentUserRepository.getBookmark(
                user.userHash, tag, cadena, ids,
                UserBookmarkCallback(this@ContentViewModel, season)
            )
        }
    }

    /**
     * Starts separate coroutines for content data, purchase buttons and recommendations, and asks
     * for last-seen state only when a user is signed in.
     */
    fun loadContent(groupId: String) {
        viewModelScope.launch(block = loadContentData(this, groupId))
        getPurchaseButtonInfo(groupId)
        val cadena = userSession.sdk.getFilterList(userSession.country)
        viewModelScope.launch(block = { getContentRecommendations(groupId, cadena) })
        if (userSession.currentUser != null) {
            viewModelScope.launch(block = { getUserSeenLast(groupId) })
        }
    }

    /**
     * Clears the previous group's series, season status and bookmark data before asking the view
     * to open the new section; this method loads nothing itself.
     */
    fun selectGroup(groupId: String) {
        seriesLiveData.value = null
        serieLiveData.value = null
        userBookmarkLiveData.value = null
        contentDetailView.openSection(groupId)
        groupHistory.add(groupId)
    }

    // Picks the preferred language option, then the one with the original audio, then the first one
    fun playContent(groupId: String, purchaseButtonInfo: PurchaseButtonInfo?, isTrailer: Boolean, languagePref: String?) {
        // Stored or passed preferences are matched against option ids only for a signed-in user;
        // guests go straight to the fallbacks. Example: with options "1" and "2", preference "2"
        // selects option 2, while "9" falls through to the original-language match.
        val user = userSession.currentUser
        val sessionHash: String?
        var selectedLanguageOption: LanguageOption? = null
        if (user != null) {
            // An explicit languagePref takes precedence over the stored language preference (contentDetailView.getLanguagePref()).
            sessionHash = if (languagePref == null) {
                contentDetailView.getLanguagePref()
            } else {
                languagePref
            }
            if (!sessionHash.isNullOrEmpty()) {
                val options =
                    configData.value!!.common!!.extendedCommon!!.media?.language?.options?.option!!
                for (option in options) {
                    if (option.optionId == sessionHash) {
                        selectedLanguageOption = option
                        break
                    }
                }
            }
        }
        // Second choice is the option whose description equals the original language's
        // description; this step is skipped when the language config or its option list is absent.
        if (selectedLanguageOption == null) {
            val languageCfg = configData.value!!.common!!.extendedCommon!!.media?.language
            val options = languageCfg?.options?.option
            if (languageCfg != null && options != null) {
                for (option in options) {
                    if (option.description == languageCfg.getOriginal().description) {
                        selectedLanguageOption = option
                        break
                    }
                }
            }
        }
        // Last choice is index 0 of the option list, reached only when both earlier steps found
        // nothing.
        if (selectedLanguageOption == null) {
            selectedLanguageOption =
                configData.value!!.common!!.extendedCommon!!.media?.language?.options?.option!!.get(0)
        }
        // Analytics is created on demand with the same three dispatchers wherever an event is
        // tracked, so whichever path runs first installs the shared instance.
        if (Analytics.instance == null) {
            val ctx = ClaroApplication.appContext!!
            val cfg = AnalyticsConfig()
            cfg.enabled = true
            val plugins = arrayOf(
                LogAnalyticsDispatcher(true, ctx),
                YouboraDispatcher(false, ctx),
                FirebaseEventLogger(true, ctx)
            )
            Analytics.instance = Analytics(cfg, plugins)
        }
        // The action label sent with the event differs between trailer and full playback.
        val interactionEvent = InteractionContentEvent(
            configData.value?.common!!,
            if (isTrailer) "ver trailer" else "reproducir"
        )
        Analytics.instance!!.track(interactionEvent)
        contentDetailView.launchContent(groupId, selectedLanguageOption, purchaseButtonInfo, isTrailer)
    }

    // Sends the view-item event once both flags have been raised
    fun trackPendingPurchase() {
        if (pendingCheckout && contentInfoLoaded) {
            pendingCheckout = false
            contentInfoLoaded = false
            if (Analytics.instance == null) {
                val ctx = ClaroApplication.appContext!!
                val cfg = AnalyticsConfig()
                cfg.enabled = true
                val plugins = arrayOf(
                    LogAnalyticsDispatcher(true, ctx),
                    YouboraDispatcher(false, ctx),
                    FirebaseEventLogger(true, ctx)
                )
                Analytics.instance = Analytics(cfg, plugins)
            }
            // priceText holds whatever PurchaseButtonCallback stored last, or its initial "0.00".
            val viewEvent = ViewItemEvent(purchaseInfo!!, priceText)
            Analytics.instance!!.track(viewEvent)
        }
    }

    /**
     * Lighter than loadContent: it re-requests purchase buttons and, for a signed-in user,
     * refreshes favorite state from the session, last-seen state, and the series only when one is
     * already loaded.
     */
    fun refreshContent(groupId: String) {
        getPurchaseButtonInfo(groupId)
        if (userSession.currentUser != null) {
            updateFavoriteState(groupId)
            viewModelScope.launch(block = { getUserSeenLast(groupId) })
            if (seriesLiveData.value != null) {
                getContentSerie(groupId)
            }
        }
    }

    class FavoriteAddCallback(private val viewModel: ContentViewModel, private val groupId: String) :
        UserRepository.AddFavoriteCallback {
        /**
         * Copies the server's new favorite touch value onto the current user, records the id in
         * the session and marks the content as favorite before tracking the add event.
         */
        override fun onResult(lastTouch: LastTouch) {
            val user = viewModel.userSession.currentUser!!
            val currentLastTouch = user.lastTouch
            if (currentLastTouch != null) {
                currentLastTouch.favorite = lastTouch.favorite
            }
            viewModel.userSession.addContentId(groupId)
            viewModel.isFavoriteLiveData.value = true
            if (Analytics.instance == null) {
                val ctx = ClaroApplication.appContext!!
                val cfg = AnalyticsConfig()
                cfg.enabled = true
                val plugins = arrayOf(
                    LogAnalyticsDispatcher(true, ctx),
                    YouboraDispatcher(false, ctx),
                    FirebaseEventLogger(true, ctx)
                )
                Analytics.instance = Analytics(cfg, plugins)
            }
            val event = InteractionContentEvent(viewModel.configData.value?.common!!, "agregar a mi lista")
            Analytics.instance!!.track(event)
        }

        override fun onError(error: String) {
            // A reply saying the content is already a favorite updates state as a success would,
            // but sends no analytics event.
            if (error.contains("error_already_fan")) {
                viewModel.isFavoriteLiveData.value = true
                viewModel.userSession.addContentId(groupId)
            } else {
                ErrorLogger.logError(error, "error", "addFavorite ", error, "ContentViewModel")
            }
        }
    }

    class FavoriteRemoveCallback(private val viewModel: ContentViewModel, private val groupId: String) :
        UserRepository.AddFavoriteCallback {
        /**
         * Mirrors the add callback: it copies the favorite touch value, removes the id from the
         * session and clears the favorite flag before tracking the removal.
         */
        override fun onResult(lastTouch: LastTouch) {
            val user = viewModel.userSession.currentUser!!
            val currentLastTouch = user.lastTouch
            if (currentLastTouch != null) {
                currentLastTouch.favorite = lastTouch.favorite
            }
            viewModel.userSession.removeContentId(groupId)
            viewModel.isFavoriteLiveData.value = false
            if (Analytics.instance == null) {
                val ctx = ClaroApplication.appContext!!
                val cfg = AnalyticsConfig()
                cfg.enabled = true
                val plugins = arrayOf(
                    LogAnalyticsDispatcher(true, ctx),
                    YouboraDispatcher(false, ctx),
                    FirebaseEventLogger(true, ctx)
                )
                Analytics.instance = Analytics(cfg, plugins)
            }
            val event = InteractionContentEvent(viewModel.configData.value?.common!!, "quitar de mi lista")
            Analytics.instance!!.track(event)
        }

        override fun onError(error: String) {
            // Errors are only logged; the session list and isFavoriteLiveData keep their values.
            ErrorLogger.logError(error, "error", "addFavorite ", error, "ContentViewModel")
        }
    }
    class ContentSerieCallback(private val viewModel: ContentViewModel) :
        ContentRepository.StatusCallback {
        /**
         * Picks the season matching selectedIdLiveData, falling back to the first season;
         * signed-in users get bookmark progress merged in before the season is published, guests
         * receive it directly.
         */
        override fun onResult(series: Series) {
            viewModel.seriesLiveData.value = series
            val selectedId = viewModel.selectedIdLiveData.value!!
            var season = series.findSeasonById(selectedId)
            if (season == null) {
                season = series.seasons.get(0)
            }
            if (viewModel.userSession.currentUser != null) {
                viewModel.loadUserBookmark(season)
            } else {
                viewModel.userBookmarkLiveData.value = season
            }
        }

        override fun onError(error: String) {
            ErrorLogger.logError(error, "error", "getContentSerie ", error, "ContentViewModel")
        }
    }

    class PurchaseButtonCallback(private val viewModel: ContentViewModel) :
        ContentRepository.ContentItemCallback {
        /**
         * Example: a first button priced "12" gives priceText "12.00", while a missing or empty
         * button list or price keeps "0.00". contentInfoLoaded is raised even for a null info,
         * then trackPendingPurchase decides whether the event goes out.
         */
        override fun onResult(info: PurchaseButtonInfo?) {
            if (info != null) {
                viewModel.detailLiveData.value = info
                var priceVal = "0.00"
                val buttons = info.listButtons?.buttons
                if (buttons != null && buttons.isNotEmpty()) {
                    val p = buttons.get(0)?.price
                    if (!p.isNullOrEmpty()) {
                        priceVal = "$p.00"
                    }
                }
                viewModel.priceText = priceVal
            }
            viewModel.contentInfoLoaded = true
            viewModel.trackPendingPurchase()
        }

        override fun onError(error: String) {
            // On error contentInfoLoaded is left unchanged, so this path does not lead to the
            // view-item event.
            ErrorLogger.logError(error, "error", "getPurchaseButtonInfo ", error, "ContentViewModel")
        }
    }
    class UserBookmarkCallback(private val viewModel: ContentViewModel, private val season: Season) :
        UserRepository.BookmarkCallback {
        override fun onResult(bookmarks: List<Content>) {
            // Both branches publish the same season object; with no bookmarks its episodes keep
            // their current vistime.
            if (bookmarks.size == 0) {
                viewModel.userBookmarkLiveData.value = season
            } else {
                // Each bookmark's vistime is copied onto the episode with the same id, changing
                // the season in place; bookmarks without a matching episode are ignored.
                for (bookmark in bookmarks) {
                    for (episode in season.episodes) {
                        if (bookmark.id == episode.id) {
                            episode.vistime = bookmark.vistime
                        }
                    }
                }
                viewModel.userBookmarkLiveData.value = season
            }
        }

        override fun onError(error: String) {
            ErrorLogger.logError(error, "error", "getUserBookmark ", error, "ContentViewModel")
            // The season is still published after an error, so the screen shows the episodes
            // without watch progress.
            viewModel.userBookmarkLiveData.value = season
        }
    }

    companion object {
        @JvmStatic
        fun resolveAndPlay(viewModel: ContentViewModel, groupId: String, buttonInfo: PurchaseButtonInfo?, isTrailer: Boolean, languages: List<LanguageSelection>?) {
            val pref = LanguagePreferencesUtils().getPreferences(viewModel.config.context, languages, true)
            val audio = pref?.audio
            val subtitle = pref?.subtitle
            val options = viewModel.configData.value?.common?.extendedCommon?.media?.language?.options?.option!!
            var selectedId: String? = null
            for (option in options) {
                if (option.audio == audio && option.subtitle == subtitle) {
                    selectedId = option.optionId
                    break
                }
            }
            viewModel.playContent(groupId, buttonInfo, isTrailer, selectedId)
        }
    }
}
