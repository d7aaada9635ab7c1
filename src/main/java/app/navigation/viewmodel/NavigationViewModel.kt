/*
 * Loads the navigation tree and ribbon rows for a leanback browse screen and reports the results
 * to the UI through LiveData. Selecting a node resets the pending root ribbons and starts two
 * fetches: the node's ribbons through CmsLevelCoroutine, and the user's own ribbon set through the
 * repository. handleRibbonMerge combines the two sets and posts the result to ribbonsLiveData.
 * loadRibbonItems then fetches each user-list ribbon and routes the contents through
 * dispatchRibbonUpdate, which compares them with the rows already in the adapter and posts create,
 * update or delete actions on ribbonUpdates. Requests that fail with TOKEN_EXPIRED go through
 * handleExpiredSession, which is handed a lambda that repeats the same request.
 */
package app.navigation.viewmodel

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cards.RibbonPresenter
import app.cards.RibbonPresenter.RibbonItemType
import app.catalog.ButtonInfo
import app.catalog.Offer
import app.config.ApaConfiguration
import app.config.CVAdvertisingConfig
import app.config2.SessionRepository
import app.content.ChildNode
import app.content.Component
import app.content.Components
import app.content.Content
import app.content.Module
import app.content.RecordSerie
import app.content.Ribbons
import app.network.EmailRegistrar
import app.preload.NavigationRepositoryImp
import app.preload.PreloadDataSource
import app.recommendation.usecase.IsAdvertisingEnabledUseCase
import app.recommendation.usecase.RequestRefreshTokenUseCaseImpl
import kotlinx.coroutines.launch
import listener.PaymentRepositoryImp
import navigation.data.NavigationDataSource
import payment.PaymentDataSource

/**
 * Holds the repositories, the session snapshot and the LiveData streams shared by every request
 * below. The screen observes these streams instead of receiving return values, because each fetch
 * finishes later in a callback.
 */
class NavigationViewModel(val appContext: Context) : ViewModel() {

    var isReady = false
    /** While true, ribbon clicks are ignored; set when the delete dialog opens. */
    var busy = false
    val dataStore: EmailRegistrar = RequestRefreshTokenUseCaseImpl()
    val httpClient: PaymentRepositoryImp = PaymentRepositoryImp(PaymentDataSource(appContext))
    val repository: NavigationRepositoryImp = NavigationRepositoryImp(NavigationDataSource(appContext))
    val config: SessionRepository = SessionRepository.getInstance()
    val sessionCache = IsAdvertisingEnabledUseCase()
    private val settings: ApaConfiguration = config.sdk
    /**
     * Read once, when the view model is built. The user token and last-touch values used in url
     * building come from this snapshot, while navigationUrl and handleRibbonMerge read
     * config.currentUser fresh on each call.
     */
    val userSession = SessionRepository.getInstance().currentUser
    /**
     * Key into the SDK filter lists, taken from the user's region and falling back to the
     * configured country. getRibbon compares this list with the url's own filterlist.
     */
    var navKey = userSession?.region ?: config.country
    /**
     * Root ribbons of the selected node. onNodeSelected clears it before the new fetch, so a user
     * ribbon set that arrives early is not merged with the previous node's modules.
     */
    var pendingRoot: Ribbons? = null
    /**
     * User ribbon set for the selected node. It is cleared before each fetch and passed to
     * handleRibbonMerge when the fetch succeeds.
     */
    var cmsLevelUser: Ribbons? = null
    /**
     * Purchase buttons searched by findAndUpdateRibbon, matched by product type.
     */
    var purchaseButtons: List<ButtonInfo> = ArrayList()

    val rootNode = MutableLiveData<ChildNode?>()
    val childNodes = MutableLiveData<List<ChildNode>?>()
    val ribbonsLiveData = MutableLiveData<Ribbons?>()
    val currentTitle = MutableLiveData("")
    val navLevels = MutableLiveData<Ribbons?>()
    val messageStream = MutableLiveData<String?>()
    val loadingState = MutableLiveData<Boolean?>()
    val pressAndHoldEnabled = MutableLiveData<Boolean>()
    val alertLabels = MutableLiveData<List<String>?>()

    // Each value is [action, ribbon, position, contents, catalog node]
    val ribbonUpdates = MutableLiveData<List<Any?>>()

    /**
     * Publishes the node first, so handleRibbonMerge can read rootNode when deciding whether to
     * insert the categories module. Then both ribbon fetches for the node's code start; they are
     * launched independently and may finish in either order.
     */
    fun onNodeSelected(node: ChildNode) {
        rootNode.setValue(node)
        val cmsLevelIdRef = node.code
        pendingRoot = null
        this.viewModelScope.launch { CmsLevelCoroutine(this@NavigationViewModel, cmsLevelIdRef)() }
        getCmsLevelUser(node.code)
    }

    /**
     * Fetches the user's ribbons for the level, using the session key and the navigation type from
     * getNavType. On success it merges them with pendingRoot; handleRibbonMerge does nothing while
     * pendingRoot is still null.
     */
    private fun getCmsLevelUser(cmsLevelId: String) {
        cmsLevelUser = null
        this.viewModelScope.launch {
            val sessionKey = config.sessionKey
            val navType = getNavType()
            repository.getCmsLevelUser(
                cmsLevelId,
                sessionKey,
                navType,
                object : PreloadDataSource.ProfileSubCallback {
                    override fun onSuccess(result: Ribbons?) {
                        cmsLevelUser = result
                        handleRibbonMerge(pendingRoot, cmsLevelUser)
                    }

                    override fun onError(message: String) {
                        // A TOKEN_EXPIRED error hands a retry of this same level to
                        // handleExpiredSession; every error message, expired or not, is also
                        // logged.
                        if (message == "TOKEN_EXPIRED") {
                            handleExpiredSession { getCmsLevelUser(cmsLevelId) }
                        }
                        Log.d("NavigationViewModel", message)
                    }
                }
            )
        }
    }

    /**
     * Picks the navigation type sent with the user-ribbon request, based on the advertising
     * configuration read from the app context on each call.
     */
    fun getNavType(): String {
        return if (CVAdvertisingConfig.getConfig(appContext).enable) {
            // With advertising on, the navigation type kept from the last experience response is used, defaulting to "newnav".
            // Otherwise the profile decides through navigationUrl.
            config.locale ?: "newnav"
        } else {
            navigationUrl
        }
    }

    /**
     * Loads the top-level navigation nodes into childNodes. It uses the profile-based type from
     * navigationUrl and a fixed second argument. Expired tokens retry the whole call through
     * handleExpiredSession.
     */
    fun getNavData() {
        this.viewModelScope.launch {
            repository.getNavData(
                navigationUrl, "clarovideo",
                object : PreloadDataSource.BundleListCallback {
                    override fun onSuccess(nodes: List<ChildNode>) {
                        childNodes.setValue(nodes)
                    }

                    override fun onError(message: String) {
                        if (message == "TOKEN_EXPIRED") {
                            handleExpiredSession {
                                getNavData()
                            }
                        }
                        Log.d("NavigationViewModel", message)
                    }
                })
        }
    }

    /**
     * Computed on every read from the current user: "kids" for a kids profile, and "newnav" when
     * there is no user or the profile is not a kids profile.
     */
    private val navigationUrl: String
        get() {
            val currentUser = config.currentUser
            return if (currentUser != null && currentUser.isKidsProfile) {
                "kids"
            } else {
                "newnav"
            }
        }

    /**
     * Fetches the offers for id and, in a separate coroutine, runs RequestPurchaseButtonCoroutine.
     * The two run side by side, so the offer callback may fire before the purchase buttons are
     * refreshed. id must be non-null, since the request forces it with !!.
     */
    fun getOffers(id: String?, callback: RibbonCallback, showOffer: Boolean) {
        this.viewModelScope.launch { RequestPurchaseButtonCoroutine(this@NavigationViewModel).run() }
        this.viewModelScope.launch() {
            repository.getOffers(id!!, object : PreloadDataSource.ListCallback {
                override fun onSuccess(data: List<Offer>) {
                    // An empty offer list is reported as an error with the message "Empty ribbon
                    // url", so callers see a single failure path for missing and empty data.
                    if (!data.isEmpty()) {
                        callback.onSuccess(data as MutableList<Any>)
                    } else {
                        callback.onError("Empty ribbon url")
                    }
                }

                override fun onError(error: String) {
                    Log.e("NavigationViewModel", error)
                    // Only showOffer requests whose error carries the JWT code are retried through
                    // GetOffersErrorCoroutine. Other errors are logged and passed to the callback.
                    if (showOffer && (error.contains("USR_JWT_00001")
                                || error.contains("USR_JWT_00001"))
                    ) {
                        viewModelScope.launch {
                            GetOffersErrorCoroutine(this@NavigationViewModel, id!!, callback).run()
                        }
                    } else {
                        callback.onError(error)
                    }
                }
            })
        }
    }

    /**
     * Links the first purchase button whose product type matches the offer to the offer's checkout
     * href. The href is assigned even when it is null. The button is returned so the caller can
     * use it, or null when no product type matches.
     */
    fun findAndUpdateRibbon(offer: Offer): ButtonInfo? {
        val ribbon = purchaseButtons.find { it.productType == offer.productType }
        ribbon?.let {
            it.linkWorkflowStart = offer.links?.checkout?.href
        }
        return ribbon
    }

    /**
     * Forwards the channel list or the error from getChannelsData to the callback unchanged;
     * showOffer is passed through to the repository.
     */
    fun getHighlight(id: String?, callback: RibbonCallback, showOffer: Boolean) {
        this.viewModelScope.launch {
            repository.getChannelsData(id!!, object : PreloadDataSource.ChannelListCallback {
                override fun onSuccess(data: List<Content>) {
                    callback.onSuccess(data as MutableList<Any>)
                }

                override fun onError(error: String) {
                    callback.onError(error)
                }
            }, showOffer)
        }
    }

    /**
     * Builds the request url for one ribbon from the type id of its component 3, then fetches it
     * and reports non-empty results to y1. For type ids 1, 2 and 9, the SDK filter list is
     * appended when the url has none and the type is not 9. When the url already has a filterlist
     * and the type is 2 or 9, the session key is appended as epg_version instead. Example: type 2,
     * no filterlist in the url, and a list F for navKey gives y followed by &filterlist=F, then
     * last-touch replacement through buildRibbonUrl.
     */
    fun getRibbon(y: String, y1: RibbonCallback, content: Module) {
        val h3: Component? = content.components.findComponent(3)
        val eh = h3?.properties?.resolveTypeId() ?: 0
        var yResult = y
        // The type id is the ordinal of the ribbon type plus one, 0 meaning none
        when (eh - 1) {
            0, 1, 8 -> {
                val ex = Uri.parse(y).getQueryParameter("filterlist")
                val yEncoded = config.sdk.getFilterList(navKey)
                var withEpg = y
                // Adding the epg version depends on the url's own filterlist. When the filter list
                // was appended above instead, withEpg is not used.
                if ((eh == 2 || eh == 9) && !ex.isNullOrEmpty()) {
                    val str = config.sessionKey
                    if (!str.isNullOrEmpty()) {
                        withEpg = "$y&epg_version=${config.sessionKey}"
                    }
                }
                yResult = buildRibbonUrl(
                    if (!yEncoded.isNullOrEmpty() && ex.isNullOrEmpty() && eh != 9) {
                        "$y&filterlist=$yEncoded"
                    } else {
                        withEpg
                    },
                    eh
                )
            }

            // Type id 3 gets the api version and then the user token, in that order, so the token
            // always ends up as the last parameter.
            2 -> {
                yResult = appendApiVersion(yResult)
                yResult = appendUserToken(yResult)
            }
        }
        val finalY = yResult
        this.viewModelScope.launch {
            repository.getUserFavoriteChannels(finalY, object : PreloadDataSource.FavoritesCallback {
                override fun onSuccess(favorites: List<Content>?) {
                    // The filterlist is read again from the final url, because the branch above
                    // may have added it.
                    val ex = Uri.parse(finalY).getQueryParameter("filterlist")
                    val yEncoded = config.sdk.getFilterList(navKey)
                    // For type id 2, when the url's filterlist equals the list for navKey, the
                    // returned item ids are stored in config.contentIds. Other types and other
                    // filter lists leave contentIds untouched.
                    if (eh == 2 && ex == yEncoded) {
                        val list = ArrayList<String>()
                        favorites?.forEach { item ->
                            list.add(item.id)
                        }
                        config.contentIds = list
                    }
                    // A null or empty result goes to onError, which loadRibbonItems turns into an
                    // empty update that can delete the row.
                    if (favorites != null && favorites.size > 0) {
                        y1.onSuccess(favorites as MutableList<Any>)
                    } else {
                        y1.onError("Empty ribbon url")
                    }
                }

                override fun onError(message: String) {
                    Log.d("NavigationViewModel", message)
                    y1.onError(message)
                }
            })
        }
    }

    /**
     * Walks the root modules in order; each module's index is the row position it should occupy.
     * Type ids 1, 2 and 9 load through getRibbon; type id 3 loads through RecordingRibbonCoroutine
     * with the api version and user token added. Other types are skipped.
     */
    fun loadRibbonItems(root: Ribbons?, ribbonsAdapter: ArrayObjectAdapter, catalog: ChildNode?) {
        root?.modules?.modules?.forEachIndexed { index, content ->
            val typeId = content.components.findComponent(3)?.properties?.resolveTypeId() ?: 0
            when (typeId - 1) {
                0, 1, 8 -> {
                    val y = content.components.findComponent(3)?.properties?.url
                    // The url is passed through buildRibbonUrl here, and getRibbon passes it
                    // through again for these types.
                    getRibbon(buildRibbonUrl(y, typeId), object : RibbonCallback {
                        override fun onSuccess(contents: MutableList<Any>) {
                            dispatchRibbonUpdate(ribbonsAdapter, content, index, contents, typeId, catalog)
                        }

                        override fun onError(message: String?) {
                            // A failed fetch is handled as an empty ribbon, so an existing row for
                            // this module can be deleted rather than left with stale items.
                            dispatchRibbonUpdate(ribbonsAdapter, content, index, ArrayList(), typeId, catalog)
                        }
                    }, content)
                }

                2 -> {
                    val user = content.components.findComponent(3)?.properties?.url
                    // The url is forced non-null here, unlike the path above, which passes a
                    // nullable url to buildRibbonUrl.
                    val url = appendUserToken(appendApiVersion(user!!))

                    this.viewModelScope.launch {
                        RecordingRibbonCoroutine(this@NavigationViewModel,
                            url,
                            object : RibbonCallback {
                                override fun onSuccess(contents: MutableList<Any>) {
                                    dispatchRibbonUpdate(ribbonsAdapter, content, index, contents, typeId, catalog)
                                }

                                // Recording errors are only logged; no update is dispatched, so
                                // the existing recording row keeps its items.
                                override fun onError(message: String?) {
                                    Log.d("updateRibbon", "onError: $message")
                                }
                            })()
                    }
                }
            }
        }
    }

    /**
     * If api_version is present, its old value text is replaced with v5.94; otherwise the
     * parameter is appended. Example: a url ending in ?a=1 becomes ?a=1&api_version=v5.94.
     */
    fun appendApiVersion(url: String): String {
        val apiVersion = Uri.parse(url).getQueryParameter("api_version")
        return if (apiVersion != null) {
            url.replace(apiVersion, "v5.94")
        } else {
            "$url&api_version=v5.94"
        }
    }

    /**
     * Always appends a user_token parameter with the session snapshot's token; the url is assumed
     * to already have a query, since & is used.
     */
    fun appendUserToken(url: String): String {
        val token: String?
        val builder: StringBuilder
        builder = StringBuilder(url).append("&user_token=")
        token = userSession?.userToken
        return builder.append(token).toString()
    }

    /**
     * Turns the fetched contents of one module into at most one action on ribbonUpdates. The first
     * check looks at the row at pos. Failing that, non-empty contents search all rows for a row
     * with the same item type and name, and create a row at pos when none has one. Empty contents
     * at a position past the end delete the row found by type and name, or pos itself. Example: 4
     * rows, pos 6, non-empty favorites for type id 2, and row 2 a FAVORITED row with the same name
     * holding items: UPDATE_RIBBON is posted for row 2.
     */
    private fun dispatchRibbonUpdate(
        ribbonsAdapter: ArrayObjectAdapter,
        ribbon: Module,
        pos: Int,
        tiralAll: MutableList<Any>,
        typeId: Int,
        catalogNode: ChildNode?
    ) {
        // A row already showing this user list is updated or removed in place
        if (ribbonsAdapter.size() > pos) {
            // Assumes every adapter entry is a ListRow and decides by the first presenter of the
            // row's selector.
            val rowPosition: ListRow = ribbonsAdapter.get(pos) as ListRow

            val presenter = rowPosition.adapter.presenterSelector.presenters[0]
            if (presenter is RibbonPresenter) {
                val rowPresenter = presenter
                if (rowPresenter.itemType == RibbonItemType.FAVORITED
                    || rowPresenter.itemType == RibbonItemType.FAVORITED_LIVE
                    || rowPresenter.itemType == RibbonItemType.SEEN
                    || rowPresenter.itemType == RibbonItemType.RECORDING
                ) {
                    if ((!rowPresenter.ribbonName.isEmpty()) && (rowPresenter.ribbonName
                            .equals(ribbon.name))
                    ) {
                        // At the expected position, empty contents mean the row is removed and
                        // non-empty contents replace its items.
                        if (tiralAll.size == 0) {
                            ribbonUpdates.setValue(
                                listOf(
                                    RibbonAction.DELETE_RIBBON,
                                    ribbon, pos, tiralAll, catalogNode
                                )
                            )
                        } else {
                            ribbonUpdates.setValue(
                                listOf(
                                    RibbonAction.UPDATE_RIBBON,
                                    ribbon, pos, tiralAll, catalogNode
                                )
                            )
                        }
                        return
                    }
                }
            }
        }
        // The mapping here is type id 1 to SEEN, 2 to FAVORITED, 3 to RECORDING and 9 to
        // FAVORITED_LIVE. Any other id maps to null and posts nothing.
        if (tiralAll.size > 0) {
            val c = ribbonsAdapter.size() - 1
            val evento: RibbonItemType? = when (typeId - 1) {
                1 -> RibbonItemType.FAVORITED
                2 -> RibbonItemType.RECORDING
                8 -> RibbonItemType.FAVORITED_LIVE
                0 -> RibbonItemType.SEEN
                else -> null
            }
            var found = false
            if (evento != null) {
                if (c >= 0) {
                    for (i in 0..c) {
                        val presenter = (ribbonsAdapter.get(i) as ListRow).adapter.presenterSelector.presenters[0]
                        if (presenter is RibbonPresenter) {
                            if ((presenter.itemType == evento)
                                && (!presenter.ribbonName.isEmpty())
                                && (presenter.ribbonName.equals(ribbon.name))
                            ) {
                                // A matching row that already has items is updated in place at its
                                // own index i, not at pos.
                                if (
                                    (ribbonsAdapter.get(i) as ListRow).adapter.size() > 0 && tiralAll.size > 0) {
                                    ribbonUpdates.setValue(
                                        listOf(
                                            RibbonAction.UPDATE_RIBBON,
                                            ribbon, i, tiralAll, catalogNode
                                        )
                                    )
                                    return
                                }
                                if ((ribbonsAdapter.get(i) as ListRow).adapter.size() > 0 && tiralAll.size == 0) {
                                    ribbonUpdates.setValue(
                                        listOf(
                                            RibbonAction.DELETE_RIBBON,
                                            ribbon, i, tiralAll, catalogNode
                                        )
                                    )
                                    return
                                }
                                found = true
                            }
                        }
                    }
                }
                // No matching row with items was found, so the ribbon is created at the module's
                // position.
                if (!found) {
                    ribbonUpdates.setValue(
                        listOf(
                            RibbonAction.CREATE_RIBBON,
                            ribbon, pos, tiralAll, catalogNode
                        )
                    )
                }
            }
        }
        // Empty contents are only acted on here when pos is past the end of the adapter. An empty
        // result for a row inside the adapter that failed the first check posts nothing.
        if (tiralAll.size == 0) {
            if (pos >= ribbonsAdapter.size()) {
                val c: Int = ribbonsAdapter.size() - 1
                val evento: RibbonItemType?
                evento = when (typeId - 1) {
                    1 -> RibbonItemType.FAVORITED
                    2 -> RibbonItemType.RECORDING
                    8 -> RibbonItemType.FAVORITED_LIVE
                    0 -> RibbonItemType.SEEN
                    else -> null
                }
                // Starts at pos and moves to the first row whose item type and name match, so the
                // delete targets the row actually shown.
                var currentPosition: Int = pos
                if (c >= 0) {
                    for (i in 0..c) {
                        val presenter = (ribbonsAdapter.get(i) as ListRow).adapter.presenterSelector.presenters[0]
                        if (presenter is RibbonPresenter) {
                            if ((presenter.itemType == evento)
                                && (!presenter.ribbonName.isEmpty())
                                && (presenter.ribbonName.equals(ribbon.name))
                            ) {
                                currentPosition = i
                                break
                            }
                        }
                    }
                }
                ribbonUpdates.setValue(
                    listOf(
                        RibbonAction.DELETE_RIBBON,
                        ribbon, currentPosition, tiralAll, catalogNode
                    )
                )
            }
        }
    }

    /**
     * Merges the root ribbons with the user ribbons and posts the result. With advertising
     * enabled, the user ribbons must be non-null; without it, merging also goes ahead when no user
     * is logged in. The value's module list is changed in place.
     */
    fun handleRibbonMerge(value: Ribbons?, childNodes: Ribbons?) {
        if (value != null) {
            val advertisingEnabled = CVAdvertisingConfig.getConfig(appContext).enable
            // Without advertising and with a logged-in user, nothing is posted until the user
            // ribbons arrive.
            if (if (advertisingEnabled) childNodes != null else (config.currentUser == null || childNodes != null)) {
                val content: MutableList<Module> = ArrayList()
                // A module is kept if component 3 or 5 has byUser set to false, if advertising is
                // enabled, or if a user is logged in. So only a logged-out user without
                // advertising loses the user-only modules.
                for (c: Module in value.modules.modules) {
                    val h3: Component? = c.components.findComponent(3)
                    val byUserC3 = (h3?.properties?.byUser) == false
                    val h5: Component? = c.components.findComponent(5)
                    val byUserC5 = (h5?.properties?.byUser) == false
                    if (byUserC3 || byUserC5
                        || advertisingEnabled || (config.currentUser != null)
                    ) {
                        content.add(c)
                    }
                }
                // The list is cleared and refilled rather than reassigned, which keeps the same
                // list object inside value.modules.
                value.modules.modules.clear()
                value.modules.modules.addAll(content)
                // Components chosen by the user replace the default ones of the same module
                if (childNodes != null) childNodes.modules.modules
                    .forEach { e ->
                        if (value.modulesByKey[e.name] != null) {
                            val idx: Int = value.modulesByKey[e.name]!!
                                .components.indexOfComponent(3)
                            if (idx >= 0) {
                                value.modulesByKey[e.name]!!
                                    .components.components[idx] = e.components.findComponent(3)!!
                            } else {
                                val idx1: Int = value.modulesByKey[e.name]!!
                                    .components.indexOfComponent(5)
                                if (idx1 >= 0) {
                                    value.modulesByKey[e.name]!!
                                        .components.components[idx1] =
                                        e.components.findComponent(5)!!
                                }
                            }
                        }
                    }
                // When the selected node has children, an empty CATEGORIES module is inserted. It
                // goes at index 0, or at index 1 when the first module's component 3 has type id
                // 1, so that module stays first.
                val node = rootNode.value
                if (node?.children != null) {
                    val h2: Component? = value.modules.modules.firstOrNull()?.components?.findComponent(3)
                    var adds = 0
                    if ((h2?.resolveTypeId()) == 1) {
                        adds = 1
                    }
                    val content =
                        Module(
                            "",
                            "CATEGORIES",
                            Components(ArrayList<Component>())
                        )
                    value.modules.modules.add(adds, content)
                }
                // Posts the same Ribbons object that was passed in, now holding the merged
                // modules.
                this.ribbonsLiveData.setValue(value)
            }
        }
    }

    /**
     * Starts RefreshTokenCoroutine with the playback config's user token, or an empty string when
     * none is set, and hands it onReady, the caller's retry.
     */
    private fun handleExpiredSession(onReady: () -> Unit) {
        val token = config.getPlaybackConfig()?.userToken ?: ""
        this.viewModelScope.launch {
            RefreshTokenCoroutine(
                this@NavigationViewModel,
                token, onReady
            ).run()
        }
    }

    /**
     * Returns an empty string for a null url. Otherwise it returns the url, with its lasttouch
     * value replaced by the user's current one: the seen value for type id 1, the favorite value
     * for type ids 2 and 9. Example: lasttouch=100 in the url with a seen value of 200 gives
     * lasttouch=200. If either value is missing, the url is returned unchanged.
     */
    fun buildRibbonUrl(originalUrl: String?, typeId: Int): String {
        var url = ""
        if (originalUrl != null) {
            var result: String = originalUrl
            val lastTouchFragment = Uri.parse(originalUrl).getQueryParameter("lasttouch")
            when (typeId - 1) {
                0 -> {
                    val seen = userSession?.lastTouch?.seen
                    if (seen != null) {
                        url = seen
                    }
                }

                1, 8 -> {
                    val favorite = userSession?.lastTouch?.favorite
                    if (favorite != null) {
                        url = favorite
                    }
                }
            }
            // The last-touch value of the url is replaced with the user's current one
            if (!url.isEmpty() && (!lastTouchFragment.isNullOrEmpty())) {
                result = originalUrl.replace(lastTouchFragment, url)
            }
            // For a non-null url, the last-touch value kept in url is overwritten here, so it is
            // not returned by itself.
            url = result
        }
        return url
    }

    /**
     * Posts the alert title and detail as a two-item list, then the press-and-hold flag. Item
     * types with ordinals 1, 2, 4 and 5 get a translated detail. Any other type, or null, posts an
     * empty title and an empty detail.
     */
    fun showDeleteAlert(pressAndHoldEnabled: Boolean, itemType: RibbonItemType?) {
        var show = settings.translate("generic_alert_pressAndHold_label")
        var detail = ""
        // Branches are chosen by the declaration order of the item types
        when (itemType?.ordinal) {
            2, 5 -> {
                detail = settings.translate("deleteMyContent_alert_pressAndHold_label")
            }

            1 -> {
                detail = settings.translate("deleteContent_alert_pressAndHold_label")
            }

            4 -> {
                detail = settings.translate("deleteRecording_alert_pressAndHold_label")
            }

            else -> {
                show = ""
            }
        }
        alertLabels.setValue(listOf(show, detail))
        this.pressAndHoldEnabled.setValue(pressAndHoldEnabled)
    }

    /**
     * Rebuilds the items of each recording row whose name matches the module. An item with the
     * same serie id as recordSerie is replaced by recordSerie, or dropped when shouldDelete is
     * set. Other items are kept and null items are skipped. The row is updated if anything
     * remains, otherwise deleted.
     */
    fun updateRecordingRibbon(
        ribbon: Module,
        ribbonsAdapter: ArrayObjectAdapter,
        recordSerie: RecordSerie?,
        catalogNode: ChildNode,
        shouldDelete: Boolean
    ) {
        val c = ribbonsAdapter.size() - 1
        val tiral: MutableList<Any?> = ArrayList()
        if (c >= 0) {
            for (i in 0..c) {
                val presenter = (ribbonsAdapter.get(i) as ListRow).adapter.presenterSelector.presenters[0]
                if (presenter is RibbonPresenter) {
                    if ((presenter.itemType == RibbonItemType.RECORDING)
                        && (!presenter.ribbonName.isEmpty())
                        && (presenter.ribbonName.equals(ribbon.name))
                    ) {
                        var action: RibbonAction
                        val row: ListRow = ribbonsAdapter.get(i) as ListRow
                        for (j in 0..<row.adapter.size()) {
                            val recordingItem = row.adapter.get(j)
                            if (recordingItem != null) {
                                // When recordSerie is null, its serie id is compared as null, so
                                // only entries with a null serie id count as matching.
                                if ((recordingItem is RecordSerie) && (recordingItem.serieId == recordSerie?.serieId)) {
                                    if (!shouldDelete) {
                                        tiral.add(recordSerie)
                                    }
                                } else {
                                    tiral.add(recordingItem)
                                }
                            }
                        }
                        if (tiral.isNotEmpty()) {
                            action = RibbonAction.UPDATE_RIBBON
                        } else {
                            action = RibbonAction.DELETE_RIBBON
                        }
                        ribbonUpdates.setValue(
                            listOf(
                                action,
                                ribbon, i, tiral, catalogNode
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Actions carried as the first entry of each ribbonUpdates value.
     */
    enum class RibbonAction {
        CREATE_RIBBON,
        UPDATE_RIBBON,
        DELETE_RIBBON,
        UNKNOWN_ACTION
    }

    /**
     * Result of one ribbon load. In this class, empty data is reported through onError rather than
     * as an empty onSuccess list.
     */
    interface RibbonCallback {
        fun onSuccess(contents: MutableList<Any>)
        fun onError(message: String?)
    }
}
