package tvplayer

import com.alrarix.cv_adrtv.tv.ui.components.epg.ProgramGuideFragment

/**
 * Extension Function para cargar Programas (EpgLineUp) de un Canal (ChannelId)
 */
suspend fun EPGViewModel.requestEpgChannelByChannel(
    fromTime: Long, toTime: Long, channelId: String,
    listener: ProgramGuideFragment.ChannelsCallback
) {
    // The loading flag is raised before the request. The outcome for channelId reaches the
    // listener through ChannelCallback.
    loadingLiveData.setValue(true)
    val params = buildRequestParams(fromTime, toTime, channelId)
    epgRepository.searchGenres(params, ChannelCallback(channelId, listener))
    return
}
