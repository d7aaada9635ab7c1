/*
 * Holds session-wide state in one shared object: the current and cached user, session string,
 * region, catalog, channel and recording data that other code assigns and reads. getInstance
 * creates that object once under a lock. Context must be assigned before getSdk runs, because
 * getSdk builds the configuration from it on first use and caches it. setUser decides which user
 * slot a user lands in and keeps monitoring attributes in step. Playback and subscription checks
 * combine both user slots with the advertising configuration.
 */
package app.config2

import android.content.Context
import app.config.ApaConfiguration
import app.config.AppConfig
import app.config.AssetsFlow
import app.config.CVAdvertisingConfig
import app.config.RegionFlow
import app.content.ChildNode
import app.content.RecordEvent
import app.content.Recordings
import app.media.Menu
import app.parental.ProfilePinData
import app.parental.ResponsePelnoDex
import app.user.model.UserCommon
import app.userdata.User
import app.userdata.UserProvider
import channel.Channel
import channel.PaywayLinealChannel
import com.alrarix.cv_adrtv.ClaroApplication
import com.newrelic.agent.android.NewRelic
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class SessionRepository private constructor() {
    var currentUser: User? = null
    var cachedUser: User? = null
    var dataStore: UserProvider? = null
    var contentCatalog: ResponsePelnoDex? = null
    var contentIds: MutableList<String>? = null
    var favoriteIds: MutableList<String>? = null
    var settings: Menu? = null
    var configProvider: Recordings? = null
    @JvmField
    var navNodes: List<ChildNode>? = null
    var eventChannel: (() -> Unit)? = null
    @JvmField
    var episodesMap: HashMap<String, List<RecordEvent>> = hashMapOf()
    var itemsById: Map<Int, PaywayLinealChannel>? = null
    var episodeList: ArrayList<Channel>? = null
    var sessionKey: String? = null
    /**
     * Stays at this default until setUser copies a user's region over it.
     */
    var country: String = "mexico"
    var locale: String? = null
    @JvmField
    var hks: String? = null
    private var sdkStore: ApaConfiguration? = null

    /** The configuration getSdk builds; setting it replaces the one built before. */
    var sdk: ApaConfiguration
        get() = getSdk()
        set(value) {
            sdkStore = value
        }
    var context: Context? = null
    /** The configuration getSdk built, or null while none has been built or set. */
    val apaData: ApaConfiguration? get() = sdkStore
    fun addContentId(contentId: String) {
        contentIds?.add(contentId)
    }


    fun removeContentId(contentId: String) {
        contentIds?.remove(contentId)
    }

    @JvmName("loadSdk")
    fun getSdk(): ApaConfiguration {
        // Builds only on the first call; context must be non-null then, or the !! throws. Each
        // runBlocking blocks the calling thread until its flow emits a first value, so a slow flow
        // stalls whichever thread calls this.
        if (sdkStore == null) {
            val configProvider = AppConfig.getInstance(context!!)
            val metadata = runBlocking {
                configProvider.metadataFlow.first()
            }
            val assets = runBlocking {
                AssetsFlow(configProvider.data).first()
            }
            val country = runBlocking {
                RegionFlow(configProvider.data).first()
            }
            sdkStore = ApaConfiguration(context!!).apply {
                setRegion(country)
                setMetadata(metadata)
                setAssets(assets)
            }
        }
        return sdkStore!!
    }

    fun containsId(id: Int): Boolean {
        // Returns false when no profile matches or any link in the profile, channel or groups
        // chain is null.
        val telcoStatus = findMatchingItem()

        return telcoStatus?.channel?.groups?.contains(id) ?: false
    }

    // The last profile matching the current user wins
    fun findMatchingItem(): ProfilePinData? {
        return contentCatalog?.profiles?.lastOrNull {
            it.userId.toString() == (currentUser?.userId ?: "")
        }
    }

    fun setHks(hks: String?){
        this.hks = hks
        NewRelic.setAttribute("HKS", hks)
    }

    fun getUserHks(): String {
        // The current user's token wins only when it is non-null. Otherwise the cached user's
        // token is used, then "". For example, a current user with a null token and a cached token
        // "abc" gives "abc".
        return if (currentUser?.userToken != null) {
            currentUser?.userToken ?: ""
        } else {
            cachedUser?.userToken ?: ""
        }
    }

    fun setNavNodes(nodes: List<ChildNode>) {
        navNodes = nodes
    }

    fun setUser(user: User?) {
        // Three cases. A user with a session string becomes currentUser, and cachedUser is left as
        // it was. A null user clears currentUser and both monitoring attributes. A user without a
        // session string clears currentUser and is kept as cachedUser.
        if (user?.sessionStringValue != null) {
            currentUser = user
            user.sessionStringValue?.let{ sessionString ->
                hks = sessionString
                country = user.region
                NewRelic.setAttribute("HKS", sessionString)
                NewRelic.setAttribute("user_id", user.userId.toString())
            }

        } else {
            currentUser = null
            if (user == null) { // logout
                NewRelic.removeAttribute("user_id")
                NewRelic.removeAttribute("HKS")
            } else {
                cachedUser = user
            }
        }

    }

    fun getPlaybackConfig(): UserCommon? {
        val context = context ?: return null
        // When advertising is enabled, each field falls back from currentUser to cachedUser, and
        // type finally defaults to "freemium". When it is disabled, a currentUser is required, and
        // logged is reported as true with type "freemium".
        return if (CVAdvertisingConfig.getConfig(context).enable) {
            UserCommon(
                userToken = getUserHks(),
                logged = currentUser?.logged ?: cachedUser?.logged ?: false,
                type = currentUser?.type ?: cachedUser?.type ?: "freemium"
            )
        } else {
            val user = currentUser ?: return null
            UserCommon(
                userToken = user.userToken ?: "",
                logged = true,
                type = "freemium"
            )
        }
    }

    fun hasValidSubscription(): Boolean {
        // Throws if ClaroApplication.appContext is null. Otherwise the result is true only when a
        // cached user exists and advertising is enabled.
        return cachedUser != null && CVAdvertisingConfig.getConfig(ClaroApplication.appContext!!).enable
    }

    suspend fun updateUser(user: User) {
        // Does nothing while dataStore is unset.
        dataStore?.updateUser(user)
    }

    fun setEpisodesMap(hasMapEpisodes: HashMap<String, List<RecordEvent>>) {
        this.episodesMap = hasMapEpisodes
    }

    companion object {
        private var shared: SessionRepository? = null

        /** The same object getInstance gives. */
        @get:JvmName("sharedInstance")
        val instance: SessionRepository
            get() = getInstance()

        fun getInstance(): SessionRepository {
            // The first read skips locking once the object exists. The second read inside the lock
            // keeps two racing threads from each constructing one.
            return shared ?: synchronized(this) {
                shared ?: SessionRepository().also { shared = it }
            }
        }
    }
}
