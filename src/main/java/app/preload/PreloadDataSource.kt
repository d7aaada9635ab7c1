/*
 * Declares a callback-based data source: each suspend method hands its result to a callback's
 * onSuccess or onError instead of returning it. Every nested callback pairs one typed success
 * method with an error method that takes only a message string.
 */
package app.preload

import app.catalog.Offer
import app.content.ChildNode
import app.content.Content
import app.content.EpgVersion
import app.content.Recordings
import app.content.Ribbons

interface PreloadDataSource {


    suspend fun getChannelsData(url: String, callback: ChannelListCallback, useCache: Boolean)
    suspend fun getUserFavoriteChannels(hash: String, callback: FavoritesCallback)
    /**
     * Reads the CMS level of a node: sessionToken is the EPG version kept in the session, country
     * the navigation type.
     */
    suspend fun getProfileSubPreferences(
        cmsLevelId: String,
        sessionToken: String?,
        country: String?,
        callback: ProfileSubCallback
    )


    /**
     * Channel lists arrive as Content items.
     */
    interface ChannelListCallback {
        fun onSuccess(channels: List<Content>)
        fun onError(message: String)
    }



    interface FavoritesCallback {
        /**
         * Unlike the other success methods here, the favorites list may arrive as null.
         */
        fun onSuccess(favorites: List<Content>?)
        fun onError(message: String)
    }
    interface ProfileSubCallback {
        /**
         * Delivers Ribbons, even though the parameter is named responsePelnoDex.
         */
        fun onSuccess(responsePelnoDex: Ribbons?)
        fun onError(message: String)
    }

    interface ModulesCallback {
        fun onSuccess(epgVersion: EpgVersion)
        fun onError(message: String)
    }

    interface BundleListCallback {
        fun onSuccess(childNodes: List<ChildNode>)
        fun onError(message: String)
    }

    interface ListCallback {
        fun onSuccess(offers: List<Offer>)
        fun onError(message: String)
    }

    interface SerieCallback {
        fun onSuccess(recordings: Recordings)
        fun onError(message: String)
    }

}
