/*
 * Declares the remote data calls the app makes: manifest, ranking, predictive search, playlist,
 * metrics upload, batch submission and user info. Each is a suspend function that returns nothing
 * and hands its outcome to a callback. A callback's onSuccess carries a typed result, and its
 * onError carries a message string.
 */
package app.data

import channel.PaywayLinealChannel
import app.content.Content
import app.epg.ContentItem
import app.epg.MulticontentSearch
import app.epg.SearchPredictive
import app.epg.Visibility

interface DataService {


    interface ManifestCallback {
        fun onSuccess(response: SearchPredictive)
        fun onError(error: String)
    }
    interface RankingCallback {
        fun onSuccess(response: List<ContentItem>)
        fun onError(error: String)
    }

    /**
     * Delivers the same List<ContentItem> type as RankingCallback. uploadMetrics reports through
     * it.
     */
    interface MetricsCallback {
        fun onSuccess(response: List<ContentItem>)
        fun onError(error: String)
    }


    interface BookmarkCallback {
        fun onSuccess(response: List<Content>)
        fun onError(error: String)
    }

    interface UserInfoCallback {
        /**
         * User info arrives as channels keyed by an Int.
         */
        fun onSuccess(response: Map<Int, PaywayLinealChannel>)
        fun onError(error: String)
    }

    /**
     * fetchManifest and fetchPredictive both report through ManifestCallback, so both deliver a
     * SearchPredictive.
     */
    abstract suspend fun fetchManifest(manifestUrl: String, sessionId: String, width: Int, height: Int, callback: ManifestCallback)
    abstract suspend fun fetchRanking(vcrUrl: String, segment: Int, startOffset: Int, endOffset: Int, callback: RankingCallback)
    
    abstract suspend fun fetchPredictive(baseUrl: String, vodId: String, offset: Int, rate: Int, sessionId: String, callback: ManifestCallback)
    abstract suspend fun fetchPlaylist(id: String, sessionId: String, callback: BookmarkCallback)
    
    /**
     * The demographic fields gender, occupation, educationLevel and householdIncome are nullable,
     * while age and householdSize are required.
     */
    abstract suspend fun uploadMetrics(url: String, count: String, age: Int, gender: String?, occupation: String?, educationLevel: Int?, householdIncome: Int?, householdSize: Int, callback: MetricsCallback)
    abstract suspend fun submitBatch(ageGroup: String, payload: ArrayList<MulticontentSearch>, callback: BatchCallback)



    /**
     * Used by submitBatch above. On success it yields one list of Visibility.
     */
    interface BatchCallback {
        fun onSuccess(response: ArrayList<Visibility>)
        fun onError(error: String)

    }

    abstract suspend fun fetchUserInfo(callback: UserInfoCallback)
}
