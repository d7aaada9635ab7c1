package options

/**
 * Settings of the player monitoring client: where it sends (accountCode, host), whether it is on,
 * and the content and viewer values that go with the playback it reports.
 */
open class Options {
    var isEnabled = false
    var debug = false
    var sendsEvents = false
    var accountCode: String = ""
    var host: String = ""
    var userId: String? = null

    /** Pauses of at most 50 ms are dropped from resume events when set. */
    var limitResumeOfContinuedPauses = false

    var contentName: String? = null
    var contentId: String? = null
    var mediaId: String? = null
    var format: String? = null
    var publicity: String? = null
    var userCategories: String? = null
    var subscriptionKeys: String? = null
    var email: String? = null
    var gateway: String? = null
    var parentId: String? = null
    var viewerId: String? = null
    var region: String? = null
    var subregion: String? = null
    var deviceId: String? = null
    var appVersion: String? = null
    var appVersionName: String? = null
    var sessionKey: String? = null
}
