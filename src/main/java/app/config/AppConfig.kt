/*
 * Stores a flat set of string settings in a Preferences DataStore file named "apa_conf" and reads
 * them back as ConfigMetadata. saveMetadata writes every field under its own key in one edit, and
 * getMetadataLocal turns each stored snapshot back into a ConfigMetadata, with an empty string for
 * any key that is absent. One shared object comes from getInstance, and the dataStore extension is
 * resolved against the context that object holds. A new setting needs a key in the companion, a
 * write in saveMetadata and a read in getMetadataLocal placed at its constructor position.
 */
package app.config

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import model.ConfigMetadata

/**
 * The context given here is the one every later read and write goes through, because the dataStore
 * extension is always called on this property.
 */
class AppConfig(val context: Context) {
    /**
     * The delegate belongs to each AppConfig object, and DataStore allows only one active store
     * per file in a process, so all access should go through the single object that getInstance
     * shares.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "apa_conf")

    companion object {
        // Every key is a string key, even for values whose names suggest numbers or flags, so
        // callers parse the text themselves; the quoted names are what is on disk, and changing
        // one leaves earlier stored values unreachable.
        private val additionalAutoHideSkipIntroSeconds = stringPreferencesKey("additional_autoHide_skipIntro_seconds")
        private val akamaiConfigUrl = stringPreferencesKey("akamai_config_url")
        private val alertAutoHideTime = stringPreferencesKey("alert_autoHideTime")
        private val byrFilterlistConfiguration = stringPreferencesKey("byr_filterlist_configuration")
        private val defaultGroupIdChannel = stringPreferencesKey("default_group_id_channel")
        private val endplayerConfig = stringPreferencesKey("endplayer_config")
        private val epgChannelsEverywhere = stringPreferencesKey("epg_channels_everywhere")
        private val externalMetadata = stringPreferencesKey("external_metadata")
        private val facebookAppKey = stringPreferencesKey("facebook_appkey")
        private val googleAnalyticsId = stringPreferencesKey("google_analytics_id")
        private val newRelicActivated = stringPreferencesKey("new_relic_activated")
        private val newRelicAppKey = stringPreferencesKey("new_relic_app_key")
        private val passwordMinLength = stringPreferencesKey("password_min_length")
        private val passwordMaxLength = stringPreferencesKey("password_max_length")
        private val pictureInPicture = stringPreferencesKey("picture_in_picture")
        private val playerControlsAutoHideTime = stringPreferencesKey("playerControls_auto_hide_time")
        private val playingPlayerControlsToolbarRewindForward = stringPreferencesKey("playing_playerControls_toolbar_rewind_forward")
        private val posterTitleConfiguration = stringPreferencesKey("poster_title_configuration")
        private val productEncodesConfiguration = stringPreferencesKey("product_encodes_configuration")
        private val profilesCheckKids = stringPreferencesKey("profiles_checkKids")
        private val profilesConfig = stringPreferencesKey("profiles_config")
        private val providersLabelConfiguration = stringPreferencesKey("providers_label_configuration")
        private val providersLabelConfigurationAds = stringPreferencesKey("providers_label_configuration_ads")
        private val purchaseButtonColor = stringPreferencesKey("purchasebutton_color")
        private val sentinelRemindersInterval = stringPreferencesKey("sentinel_reminders_interval")
        private val sessionValidationTimer = stringPreferencesKey("session_validation_timer")
        private val skipIntroConfiguration = stringPreferencesKey("skip_intro_configuration")
        private val spritesConfiguration = stringPreferencesKey("sprites_configuration")
        private val stickySession = stringPreferencesKey("sticky_session")
        private val superhighlightAutoMoveTime = stringPreferencesKey("superhiglight_auto_move_time")
        private val suspendedRefreshHoursTime = stringPreferencesKey("suspended_refresh_hours_time")
        private val talentRolePriority = stringPreferencesKey("talent_role_priority")
        private val tenantCodeConfiguration = stringPreferencesKey("tenant_code_configuration")
        private val timeshiftNpvrConfiguration = stringPreferencesKey("timeshift_npvr_configuration")
        private val miniEpgAutoHideSeconds = stringPreferencesKey("mini_epg_auto_hide_seconds")
        // Kept exactly as written, since this string, not the property name, locates the value
        // already stored on devices.
        private val userMailValidation = stringPreferencesKey("user_mail_validatio")
        private val youboraOptions = stringPreferencesKey("youbora_options")
        private val translations = stringPreferencesKey("translations")
        // These three are visible to the module so code using edit or data can address them
        // directly; none of them is part of ConfigMetadata, and of the three only assets has a
        // dedicated writer here.
        internal val assets = stringPreferencesKey("assets")
        internal val region = stringPreferencesKey("region")
        internal val hks = stringPreferencesKey("hks")
        private val loginRegisterOptions = stringPreferencesKey("login_register_options")
        private val searchDefaultQuantity = stringPreferencesKey("search_default_quantity")
        private val hiddenConfirmTransConfig = stringPreferencesKey("hidden_confirm_trans_config")
        private val epgPagination = stringPreferencesKey("epg_pagination")
        private val continuePlaybackModalConfig = stringPreferencesKey("continuePlayback_modal_config")
        private val cvAdvertisingConfig = stringPreferencesKey("cv_advertising_config")

        // Volatile so the first null check in getInstance, which runs outside the lock, sees an
        // object published by another thread.
        @Volatile private var instance: AppConfig? = null
        // Double-checked locking: the second check inside synchronized stops two threads that both
        // saw null from each building an object. The context from the first call is kept for the
        // process, and later calls ignore their argument.
        fun getInstance(context: Context) = instance ?: synchronized(this) { instance ?: AppConfig(context).also { instance = it } }

        /** The one store of the process, as getInstance gives it. */
        fun getDataStore3(context: Context) = getInstance(context)
    }

    /** Every snapshot of the stored preferences, emitted again after each change. */
    val data: Flow<Preferences> get() = context.dataStore.data

    /** The stored configuration, as getMetadataLocal reads it. */
    val metadataFlow: Flow<ConfigMetadata> get() = getMetadataLocal()

    /** Runs one edit transaction on the store. */
    suspend fun edit(transform: suspend (MutablePreferences) -> Unit) {
        // DataStore runs the transform on a mutable copy and commits it only if it finishes; if it
        // throws, nothing is written and the exception reaches the caller.
        context.dataStore.edit(transform)
    }

    /**
     * Writes only the assets key, so all other stored settings keep their values.
     */
    suspend fun saveAssets(assets: String) {
        context.dataStore.edit {
            // Qualified with Companion because the parameter named assets hides the key of the
            // same name.
            it[Companion.assets] = assets
        }
    }

    /**
     * All fields go into one transaction, so collectors of data or metadataFlow never see a mix of
     * old and new settings. Every key is overwritten on each call except translations, which is
     * kept when the incoming value is blank.
     */
    suspend fun saveMetadata(metadata: ConfigMetadata) {
        context.dataStore.edit {
            it[additionalAutoHideSkipIntroSeconds] = metadata.additionalAutoHideSkipIntroSeconds
            it[akamaiConfigUrl] = metadata.akamaiConfigUrl
            it[alertAutoHideTime] = metadata.alertAutoHideTime
            it[byrFilterlistConfiguration] = metadata.byrFilterlistConfiguration
            it[defaultGroupIdChannel] = metadata.defaultGroupIdChannel
            it[endplayerConfig] = metadata.endplayerConfig
            it[epgChannelsEverywhere] = metadata.epgChannelsEverywhere
            it[externalMetadata] = metadata.externalMetadata
            it[facebookAppKey] = metadata.facebookAppKey
            it[googleAnalyticsId] = metadata.googleAnalyticsId
            it[newRelicActivated] = metadata.newRelicActivated
            it[newRelicAppKey] = metadata.newRelicAppKey
            it[passwordMinLength] = metadata.passwordMinLength
            it[passwordMaxLength] = metadata.passwordMaxLength
            it[pictureInPicture] = metadata.pictureInPicture
            it[playerControlsAutoHideTime] = metadata.playerControlsAutoHideTime
            it[playingPlayerControlsToolbarRewindForward] = metadata.playingPlayerControlsToolbarRewindForward
            it[posterTitleConfiguration] = metadata.posterTitleConfiguration
            it[productEncodesConfiguration] = metadata.productEncodesConfiguration
            // Preferences cannot hold null, so a null field is stored as an empty string; because
            // reads also map absent keys to empty strings, null and empty cannot be told apart
            // after saving.
            it[profilesCheckKids] = metadata.profilesCheckKids ?: ""
            it[profilesConfig] = metadata.profilesConfig
            it[providersLabelConfiguration] = metadata.providersLabelConfiguration
            it[providersLabelConfigurationAds] = metadata.providersLabelConfigurationAds ?: ""
            it[purchaseButtonColor] = metadata.purchaseButtonColor
            it[sentinelRemindersInterval] = metadata.sentinelRemindersInterval
            it[sessionValidationTimer] = metadata.sessionValidationTimer
            it[skipIntroConfiguration] = metadata.skipIntroConfiguration
            it[spritesConfiguration] = metadata.spritesConfiguration
            it[stickySession] = metadata.stickySession
            it[superhighlightAutoMoveTime] = metadata.superhighlightAutoMoveTime
            it[suspendedRefreshHoursTime] = metadata.suspendedRefreshHoursTime ?: ""
            it[talentRolePriority] = metadata.talentRolePriority
            it[tenantCodeConfiguration] = metadata.tenantCodeConfiguration
            it[timeshiftNpvrConfiguration] = metadata.timeshiftNpvrConfiguration
            it[miniEpgAutoHideSeconds] = metadata.miniEpgAutoHideSeconds
            it[epgPagination] = metadata.epgPagination
            it[userMailValidation] = metadata.userMailValidation
            it[youboraOptions] = metadata.youboraOptions
            // Guarded so a missing translation set does not erase a stored one: with "X" stored
            // and null or "  " incoming, "X" stays; any non-blank value replaces it.
            if (metadata.translations.isNullOrBlank().not()) {
                it[translations] = metadata.translations ?: ""
            }
            it[loginRegisterOptions] = metadata.loginRegisterOptions
            // The model property searchQuantity is stored under the search_default_quantity key;
            // the read side fills the same constructor position from that key.
            it[searchDefaultQuantity] = metadata.searchQuantity
            it[hiddenConfirmTransConfig] = metadata.hiddenConfirmTransConfig
            // The line break does not change behaviour; null is stored as an empty string like the
            // other nullable fields.
            it[continuePlaybackModalConfig] = metadata.continuePlaybackModalConfig
                ?: ""
            it[cvAdvertisingConfig] = metadata.cvAdvertisingConfig
                ?: ""
        }
    }

    /**
     * Each snapshot the store emits, on first collection and after every committed edit, is mapped
     * to a new ConfigMetadata, and a store that was never written gives one made entirely of empty
     * strings. Arguments are passed by position, and since every one is a string the compiler will
     * not catch a misordering: swapping the akamaiConfigUrl and alertAutoHideTime lines would
     * silently put each value in the other's field, so this order must follow the ConfigMetadata
     * constructor.
     */
    fun getMetadataLocal(): Flow<ConfigMetadata> = context.dataStore.data.map { preferences ->
        ConfigMetadata(
            preferences[additionalAutoHideSkipIntroSeconds] ?: "",
            preferences[akamaiConfigUrl] ?: "",
            preferences[alertAutoHideTime] ?: "",
            preferences[byrFilterlistConfiguration] ?: "",
            preferences[defaultGroupIdChannel] ?: "",
            preferences[endplayerConfig] ?: "",
            preferences[epgChannelsEverywhere] ?: "",
            preferences[externalMetadata] ?: "",
            preferences[facebookAppKey] ?: "",
            preferences[googleAnalyticsId] ?: "",
            preferences[newRelicActivated] ?: "",
            preferences[newRelicAppKey] ?: "",
            preferences[passwordMinLength] ?: "",
            preferences[passwordMaxLength] ?: "",
            preferences[pictureInPicture] ?: "",
            preferences[playerControlsAutoHideTime] ?: "",
            preferences[playingPlayerControlsToolbarRewindForward] ?: "",
            preferences[posterTitleConfiguration] ?: "",
            preferences[productEncodesConfiguration] ?: "",
            preferences[profilesCheckKids] ?: "",
            preferences[profilesConfig] ?: "",
            preferences[providersLabelConfiguration] ?: "",
            preferences[providersLabelConfigurationAds] ?: "",
            preferences[purchaseButtonColor] ?: "",
            preferences[sentinelRemindersInterval] ?: "",
            preferences[sessionValidationTimer] ?: "",
            preferences[skipIntroConfiguration] ?: "",
            preferences[spritesConfiguration] ?: "",
            preferences[stickySession] ?: "",
            preferences[superhighlightAutoMoveTime] ?: "",
            preferences[suspendedRefreshHoursTime] ?: "",
            preferences[talentRolePriority] ?: "",
            preferences[tenantCodeConfiguration] ?: "",
            preferences[timeshiftNpvrConfiguration] ?: "",
            preferences[miniEpgAutoHideSeconds] ?: "",
            preferences[epgPagination] ?: "",
            preferences[userMailValidation] ?: "",
            preferences[youboraOptions] ?: "",
            preferences[translations] ?: "",
            preferences[loginRegisterOptions] ?: "",
            preferences[searchDefaultQuantity] ?: "",
            preferences[hiddenConfirmTransConfig] ?: "",
            preferences[continuePlaybackModalConfig]
                ?: "",
            preferences[cvAdvertisingConfig]
                ?: ""
        )
    }
}
