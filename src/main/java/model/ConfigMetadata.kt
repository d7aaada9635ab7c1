package model

/**
 * The apa/metadata configuration. The server sends it as a flat JSON object of strings, most of
 * them JSON documents keyed by region or "default"; Gson fills the properties by their names.
 * AppConfig stores the constructor values and builds them back in this order, so the order of the
 * constructor must stay as it is. The properties in the body are read from the server's answer
 * only and are not stored.
 */
data class ConfigMetadata(
    val additionalAutoHideSkipIntroSeconds: String,
    val akamaiConfigUrl: String,
    val alertAutoHideTime: String,
    val byrFilterlistConfiguration: String,
    val defaultGroupIdChannel: String,
    val endplayerConfig: String,
    val epgChannelsEverywhere: String,
    val externalMetadata: String,
    val facebookAppKey: String,
    val googleAnalyticsId: String,
    val newRelicActivated: String,
    val newRelicAppKey: String,
    val passwordMinLength: String,
    val passwordMaxLength: String,
    val pictureInPicture: String,
    val playerControlsAutoHideTime: String,
    val playingPlayerControlsToolbarRewindForward: String,
    val posterTitleConfiguration: String,
    val productEncodesConfiguration: String,
    val profilesCheckKids: String?,
    val profilesConfig: String,
    val providersLabelConfiguration: String,
    val providersLabelConfigurationAds: String?,
    val purchaseButtonColor: String,
    val sentinelRemindersInterval: String,
    val sessionValidationTimer: String,
    val skipIntroConfiguration: String,
    val spritesConfiguration: String,
    val stickySession: String,
    val superhighlightAutoMoveTime: String,
    val suspendedRefreshHoursTime: String?,
    val talentRolePriority: String,
    val tenantCodeConfiguration: String,
    val timeshiftNpvrConfiguration: String,
    val miniEpgAutoHideSeconds: String,
    val epgPagination: String,
    val userMailValidation: String,
    val youboraOptions: String,
    val translations: String?,
    val loginRegisterOptions: String,
    val searchQuantity: String,
    val hiddenConfirmTransConfig: String,
    val continuePlaybackModalConfig: String?,
    val cvAdvertisingConfig: String?,
) {
    var filterList: String? = null
    var languageConfig: String? = null
    var gracenoteConfig: String? = null
    var labelsJson: String? = null
    var recordingConfig: String? = null
    var suspendedAccountsJson: String? = null
    var pipEnable: String? = null
}
