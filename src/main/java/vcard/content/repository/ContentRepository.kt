/*
 * Declares content calls as suspend functions that return nothing, so every result or failure
 * arrives through the callback object passed in. That callback is the last argument, or the one
 * before an optional retryCount. Each callback pairs one result method with onError taking a
 * message string. Callers must handle both methods of the callback they pass, since which one runs
 * is up to the implementation.
 */
package vcard.content.repository

import app.catalog.PurchaseButtonInfo
import app.catalog.model.Group
import app.content.Content
import app.model.Series
import app.purchase.MultiPurchaseListButtons
import zb.LanguageSelection

/**
 * Content detail data: the title itself, its serie, purchase buttons, player preferences and
 * recommendations. Results and errors come back through the nested callbacks.
 */
interface ContentRepository {

    interface ContentItemCallback {
        /**
         * The info may be null, so a success does not promise purchase button data.
         */
        fun onResult(info: PurchaseButtonInfo?)
        fun onError(error: String)
    }

    interface UpdateCallback {
        fun onResult(group: Group)
        fun onError(error: String)
    }

    interface ContentCallback {
        fun onSuccess(group: Group)
        fun onError(error: String)
    }

    interface StatusCallback {
        fun onResult(series: Series)
        fun onError(error: String)
    }

    interface FilteredContentCallback {
        fun onResult(listButtons: MultiPurchaseListButtons)
        fun onError(error: String)
    }

    interface ContentListCallback {
        /**
         * The list may be null even on success.
         */
        fun onResult(list: List<LanguageSelection>?)
        fun onError(error: String)
    }

    interface ItemListCallback {
        fun onResult(list: List<Content>)
        fun onError(error: String)
    }

    /**
     * Takes the same arguments as getPagedContent plus contentQuantity.
     */
    suspend fun fetchContentList(
        dataSource: String,
        debug: Boolean,
        areAdsEnabled: String?,
        hasOffers: Int?,
        contentQuantity: String?,
        callback: ItemListCallback
    )

    suspend fun getContentStatus(dataSource: String, callback: StatusCallback)

    suspend fun getContentList(dataSource: String, callback: ContentListCallback)

    /**
     * retryCount is nullable and defaults to 0 when omitted.
     */
    suspend fun getFilteredContent(
        authenticated: Boolean,
        token: String,
        ids: List<String>,
        callback: FilteredContentCallback,
        retryCount: Int? = 0
    )

    suspend fun getPagedContent(
        dataSource: String,
        debug: Boolean,
        areAdsEnabled: String?,
        hasOffers: Int?,
        callback: ItemListCallback
    )

    suspend fun getContentItem(
        contentId: String,
        isPremium: Boolean,
        callback: ContentItemCallback,
        retryCount: Int? = 0
    )

    suspend fun updateContent(dataSource: String, callback: UpdateCallback)
}
