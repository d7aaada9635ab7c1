/*
 * Builds a monitoring tracker from country-specific tracking options and the current session, then
 * fills that tracker's options with content, user and device fields. create must run before
 * instance is read; it stores the new object there and returns it. setMediaInfo writes straight
 * into the tracker's existing options object, so each call overwrites the values set for the
 * previous media.
 */
package analytics

import android.content.Context
import android.os.Build
import app.catalog.model.Common
import app.config.YouboraOptions
import app.config2.SessionRepository
import app.contentlabel.DeviceInfo
import app.media.PlayerMedia
import app.userdata.PaymentMethod
import monitoring.Monitoring
import monitoring.MonitoringOptions
import monitoring.MonitoringPlugin

class PlayerAnalytics private constructor(
    private val context: Context,
    val tracker: MonitoringPlugin
) {

    companion object {
        /**
         * Reading this before create has run throws UninitializedPropertyAccessException.
         */
        lateinit var instance: PlayerAnalytics
        fun create(context: Context): PlayerAnalytics {
            val country = SessionRepository.instance.country
            // When the options for this country have no "tracking" entry, the fallback is
            // disabled, with a null account code and host.
            val options = YouboraOptions.loadOptions(context, country)
                .getOrDefault("tracking", YouboraOptions(false, null, null)) as YouboraOptions

            val currentUser = SessionRepository.instance.currentUser

            Monitoring.logLevel = Monitoring.LogLevel.VERBOSE
            val youboraOptions = MonitoringOptions()

            // A logged-out session leaves userId at its default.
            if (currentUser != null)
                youboraOptions.userId = currentUser.userId

            youboraOptions.sendsEvents = true
            youboraOptions.enabled = options.enabled
            // A null account code or host becomes an empty string.
            youboraOptions.accountCode = options.accountCode ?: ""
            youboraOptions.host = options.host ?: ""
            val plugin = MonitoringPlugin(youboraOptions, context)

            // Each call replaces the shared instance with a newly built tracker.
            instance = PlayerAnalytics(context, plugin)
            return instance
        }
    }

    fun setMediaInfo(
        playerMedia: PlayerMedia,
        mediaId: String?,
        paymentMethod: PaymentMethod?
    ) {
        // Throws NullPointerException if the tracker has no options object.
        tracker.options!!.let { options ->
            val content: Common? = playerMedia.group?.common

            val media = content?.extendedCommon?.media
            val serie = media?.serie
            val serieSeason = media?.serieSeason

            // "id-title" of the content, or of its serie when the content has a stream
            options.contentName = when {
                content == null -> ""
                // For example, content id 7, title "Pilot" and no stream gives "7-Pilot".
                !content.hasStream -> "${content.id}-${content.title}"
                // A streamed content with serie id 3, title "Show" gives "3-Show". With no serie,
                // the name is empty.
                serie != null -> "${serie.id}-${serie.title}"
                else -> ""
            }

            // The id of your content
            options.contentId = when {
                // For example, season id 12, number 2 and content id 7, "Pilot" gives
                // "12-2-7-Pilot". A null season prints as "null-null-7-Pilot".
                content?.hasStream == true -> "${serieSeason?.id}-${serieSeason?.number}-${content.id}-${content.title}"
                else -> null
            }

            val session = SessionRepository.instance
            val currentUser = session.currentUser
            val payway = currentUser?.paywayProfile

            // user categories
            options.userCategories = payway?.joinUserCategories()

            // subscriptions
            options.subscriptionKeys = payway?.joinSubscriptionKeys()

            // mediaId
            options.mediaId = mediaId

            // format
            options.format = content?.extendedCommon?.format?.name

            // user e-mail
            options.email = currentUser?.email

            options.gateway = paymentMethod?.gateway

            options.parentId = currentUser?.parentId

            options.viewerId = currentUser?.userId

            options.region = currentUser?.region

            // Sent as the string "1" or "0". A missing content counts as "0".
            options.publicity = if (content?.isPublicity == true) "1" else "0"

            // Below API 28 this stays null. Each of these three lines builds its own DeviceInfo.
            options.deviceId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                DeviceInfo(context).deviceId else null

            options.appVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                DeviceInfo(context).appVersion else null

            options.appVersionName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                DeviceInfo(context).appVersion else null

            options.sessionKey = session.sessionKey

            options.subregion = currentUser?.subregion
        }
    }
}
