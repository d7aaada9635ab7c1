/*
 * Is the contract the search view model calls back into on its view. The shown callbacks call
 * onPlayContent once a group loads and onLineUpItemSelected when a playable channel matches.
 */
package app.search.viewmodel

import app.catalog.PurchaseButtonInfo
import channel.Channel
import channel.PaywayLinealChannel
import app.content.Event
import app.catalog.model.LanguageOption
import app.epg.Role

interface SearchEvents {
    fun onPurchaseRequested(
        purchaseButtonInfo: PurchaseButtonInfo,
        buttonText: String,
        channelList: String
    )

    fun onSearchSubmitted(query: String)
    fun onPlayContent(
        contentId: String,
        purchaseButtonInfo: PurchaseButtonInfo,
        playbackData: LanguageOption?
    )

    fun onGroupLoaded(
        contentId: String,
        movieTitle: String,
        movieMetadata: List<Role>
    )

    /**
     * media is the view model's selectedEvent and may be null, and lineUpChannel is the group's
     * payway entry.
     */
    fun onLineUpItemSelected(channel: Channel, media: Event?, lineUpChannel: PaywayLinealChannel?)
}
