package app.endplayer

import android.annotation.SuppressLint
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog.model.Group
import app.config.CVAdvertisingConfig
import app.content.Content
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.email.ErrorLogger
import org.json.JSONObject
import app.player.utils.findLanguageName
import app.player.utils.pickDrmKeySystem
import app.vodplayer.PlayerHost
import app.catalog.PurchaseButtonInfo
import app.recommendation.usecase.GetRecommendationUseCaseImpl
import vcard.content.repository.ContentRepository
import app.config2.SessionRepository
import app.state.ViewState

/**
 * The `EndPlayerViewModel` class is responsible for managing the content information and counter logic for the
 * end player screen.
 * It handles loading and providing content details and managing a countdown for auto-play functionality.
 *
 * @param groupId The ID of the content to load recommendations for.
 * @param contentInfo Optional metadata content object.
 * @param contentItem Optional recommendation content item.
 * @param purchaseButtonInfo Optional purchase button info.
 * @param contentDetailRepository The repository responsible for fetching and updating content.
 * @param controlPlayerView Player control for interacting with the video playback.
 * @param maxDuration The maximum countdown duration.
 * @param playingLanguage The language currently being played.
 */
@SuppressLint("StaticFieldLeak")
internal class EndPlayerViewModel(
    groupId: String,
    private val contentInfo: Group?,
    contentItem: Content?,
    purchaseButtonInfo: PurchaseButtonInfo?,
    private val contentDetailRepository: ContentRepository,
    private val controlPlayerView: PlayerHost,
    private val maxDuration: Int,
    private val playingLanguage: String
) : ViewModel() {

    /** Holds the reference to the ongoing coroutine job for the countdown logic. */
    private var job: Job? = null

    /** Indicate if the auto play feature is allowed after purchase conditions are met. */
    private var autoPlayAllowed = false

    /** Configuration repository instance for accessing application settings. */
    private val config = SessionRepository.getInstance()

    /** Recommendation service instance. */
    private var recommendationService = GetRecommendationUseCaseImpl(contentDetailRepository)

    /** Listener to handle autoplay state changes. */
    private var autoplayListener: ((Boolean) -> Unit) = {}

    /** Listener to handle auto-play next episode logic. */
    private var autoPlayNextListener: ((Boolean, (() -> Unit)) -> Unit) = { _, _ -> }

    /** Determines if premium content is enabled based on advertising configuration. */
    val isPremium = CVAdvertisingConfig.getConfig(config.sdk.context).enable

    /** [LiveData] for managing metadata content updates. */
    private val contentLiveData = MutableLiveData<Group>()
    fun getContentLiveData(): LiveData<Group> = contentLiveData

    /** [LiveData] holding the purchase button info. */
    private val purchaseLiveData = MutableLiveData<PurchaseButtonInfo>()
    fun getPurchaseLiveData(): LiveData<PurchaseButtonInfo> = purchaseLiveData

    /** [LiveData] for managing recommendation content updates. */
    private val itemLiveData = MutableLiveData<Content>()
    fun getItemLiveData(): LiveData<Content> = itemLiveData

    /** [LiveData] for countdown progress updates. */
    private val counterLiveData = MutableLiveData<Int>()
    fun getCounterLiveData(): LiveData<Int> = counterLiveData

    init {
        // Initialize content based on provided metadata, recommendation content, or group ID.
        if (contentInfo != null) {
            contentLiveData.value = contentInfo
            if (purchaseButtonInfo != null) {
                purchaseLiveData.value = purchaseButtonInfo
                handlePurchaseInfo(purchaseButtonInfo)
            } else {
                loadPurchaseInfo(contentInfo.common!!.id ?: "")
            }
        } else if (contentItem != null) {
            itemLiveData.value = contentItem
            if (purchaseButtonInfo != null) {
                purchaseLiveData.value = purchaseButtonInfo
                handlePurchaseInfo(purchaseButtonInfo)
            } else {
                loadPurchaseInfo(contentItem.effectiveGroupId)
            }
        } else {
            viewModelScope.launch {
                val hks = config.sdk.getFilterList(config.country)
                val state = recommendationService.fetchRecommendationsWithRetry(
                    groupId,
                    false,
                    hks,
                    1,
                    config.getUserHks()
                )

                state.collect {
                    when (it) {
                        is ViewState.Success -> {
                            // Only the first recommended item is used. An empty or null list loads
                            // nothing, so no purchase info is fetched and no countdown starts.
                            var items = it.value as List<Content>?
                            if (!items.isNullOrEmpty()) {
                                itemLiveData.postValue(items!!.first())
                                loadPurchaseInfo(items!!.first().effectiveGroupId)
                            }
                        }

                        is ViewState.Error -> {
                            // Errors are only logged, so the screen keeps no item and no
                            // countdown.
                            Log.d(
                                "EndPlayerViewModel",
                                "onContentRecommendation Error: ${it.message}"
                            )
                        }

                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * Cleans up resources used by the ViewModel.
     * Cancels any remaining countdown job.
     */
    override fun onCleared() {
        job?.cancel()
        job = null
    }

    /**
     * Triggers the autoplay next episode functionality.
     */
    fun autoPlayNext() {
        // The listener gets the flag as it was before the reset below, plus a reference to
        // playContent so it can start playback itself.
        autoPlayNextListener.invoke(autoPlayAllowed, ::playContent)
        // Reset so a second call, such as from the finish counter, passes false.
        autoPlayAllowed = false
        controlPlayerView.dismissDialogs()
    }

    /**
     * Loads purchase information for the content
     */
    private fun loadPurchaseInfo(contentId: String) {
        viewModelScope.launch {
            contentDetailRepository.getContentItem(
                contentId,
                isPremium = isPremium,
                object : ContentRepository.ContentItemCallback {
                    override fun onResult(
                        contentItem: PurchaseButtonInfo?,
                    ) {
                        // A null result is ignored, so neither countdown starts.
                        if (contentItem != null) {
                            purchaseLiveData.postValue(contentItem)
                            handlePurchaseInfo(contentItem)
                        }
                    }

                    override fun onError(error: String) {
                        ErrorLogger.logError(
                            error,
                            "error",
                            "onPurchaseButtonInfo Error: ",
                            error,
                            "EndPlayerViewModel"
                        )
                    }
                })
        }
    }

    /**
     * Handles purchase button info and determines playability.
     */
    private fun handlePurchaseInfo(purchaseButtonInfo: PurchaseButtonInfo) {
        // Cleared first so the finish-counter path always reports auto-play as not allowed.
        autoPlayAllowed = false
        if (contentInfo == null) {
            // No metadata content available
            startCounterToFinish()
            return
        }

        // The freemium button wins only if it has a non-empty payway token and is visible (1).
        // playContent repeats this rule, so both places must change together.
        val hasFreemiumButton = !purchaseButtonInfo.playFreemiumButton?.paywayToken.isNullOrEmpty()
                && purchaseButtonInfo.playFreemiumButton?.visible == 1

        val countDrm = if (hasFreemiumButton) {
            purchaseButtonInfo.playFreemiumButton
        } else {
            purchaseButtonInfo.playButton
        }

        if (countDrm?.visible == 1) {
            autoPlayAllowed = true
            val provider = contentInfo!!.common!!.extendedCommon!!.media?.provider?.code ?: ""

            val duration = try {
                // Country block first, then "default". Inside it, the provider's duration, then
                // "default", then 15.
                val metadata = JSONObject(config.sdk.getMetadata().endplayerConfig)
                    .optJSONObject(config.country)
                    ?: JSONObject(config.sdk.getMetadata().endplayerConfig).optJSONObject("default")
                // optInt returns 0 when the key is missing from an object that exists, so 15
                // applies only when the objects themselves are missing.
                metadata?.optJSONObject(provider)?.optInt("duration")
                    ?: metadata?.optJSONObject("default")?.optInt("duration") ?: 15
            } catch (e: Exception) {
                // Malformed metadata JSON falls back to 15 seconds.
                15
            }

            // For example, metadata 15 with maxDuration 10 gives 10, which is posted at once, then
            // 9 down to 0 one per second.
            val counterDuration = if (duration > maxDuration) maxDuration else duration
            counterLiveData.postValue(counterDuration)

            job = viewModelScope.launch {
                var counter = counterDuration
                while (counter >= 0) {
                    delay(1000L)
                    counter--
                    counterLiveData.postValue(counter)
                    // Playback starts after counterDuration seconds, or after one second when it is
                    // 0. Otherwise the loop then runs one more second and posts -1 before it ends.
                    if (counter == 0 || (counter == -1 && counterDuration == 0)) {
                        autoplayListener.invoke(true)
                        playContent()
                    }
                }
            }
        } else {
            startCounterToFinish()
        }
    }

    /**
     * Starts content playback by updating content and determining the appropriate DRM.
     */
    fun playContent() {
        // Metadata id wins over the recommended item's group id. With neither, nothing plays.
        val contentId =
            contentLiveData.value?.common?.id ?: itemLiveData.value?.effectiveGroupId ?: return
        val purchaseButtonInfo = purchaseLiveData.value
        val hasFreemiumButton =
            !purchaseButtonInfo?.playFreemiumButton?.paywayToken.isNullOrEmpty() && purchaseButtonInfo?.playFreemiumButton?.visible == 1

        val playButton = if (hasFreemiumButton) {
            purchaseButtonInfo?.playFreemiumButton
        } else {
            purchaseButtonInfo?.playButton
        }

        val payway = playButton?.paywayToken
        // This local shadows the advertising-config property and means only that the freemium
        // button was chosen.
        val isPremium = hasFreemiumButton
        // With metadata already loaded, playback starts at once and passes false. Otherwise the
        // group is fetched first and true is passed.
        if (contentLiveData.value != null) {
            val mediaGroup = contentLiveData.value!!.common!!.extendedCommon!!.media
            // Media without language options plays with the default key system and no language.
            val options = mediaGroup?.language?.options?.option ?: emptyList()
            val drm = pickDrmKeySystem(playingLanguage, options)
            // For the "dashwv_ma" key system no language name is passed.
            val languageName = if (drm != "dashwv_ma") {
                findLanguageName(playingLanguage, options)
            } else {
                null
            }

            controlPlayerView.startPlayback(drm, contentId, languageName, payway, false, isPremium)
        } else {
            viewModelScope.launch {
                contentDetailRepository.updateContent(contentId, object : ContentRepository.UpdateCallback {
                    override fun onResult(content: Group) {
                        val media = content.common!!.extendedCommon!!.media
                        val options = media?.language?.options?.option ?: emptyList()
                        val dlg = pickDrmKeySystem(playingLanguage, options)
                        val languageName = if (dlg != "dashwv_ma") {
                            findLanguageName(playingLanguage, options)
                        } else {
                            null
                        }

                        controlPlayerView.startPlayback(dlg, contentId, languageName, payway, true, isPremium)
                    }

                    override fun onError(error: String) {
                        ErrorLogger.logError(
                            error,
                            "error",
                            "onContentData Error: ",
                            error,
                            "EndPlayerViewModel"
                        )
                    }
                })
            }
        }
    }

    /**
     * Sets a listener for auto-playing the next episode.
     *
     * @param onAutoPlayNextEpisode A callback invoked with:
     *     - The first parameter (`Boolean`) indicating whether auto-play is enabled.
     *     - The second parameter (`() -> Unit`) - block that starts playback of the content.
     */
    fun setAutoPlayNextListener(onAutoPlayNextEpisode: ((Boolean, (() -> Unit)) -> Unit)) {
        autoPlayNextListener = onAutoPlayNextEpisode
    }

    /**
     * Sets a listener for autoplay state changes.
     *
     * @param setAutoplay Listener for autoplay state changes.
     */
    fun setAutoplayListener(setAutoplay: (Boolean) -> Unit) {
        autoplayListener = setAutoplay
    }

    /**
     * Starts a countdown timer and triggers auto-play when complete.
     */
    private fun startCounterToFinish() {
        job = viewModelScope.launch {
            var counter = maxDuration
            // The check comes before the decrement, so autoPlayNext fires after maxDuration + 1
            // seconds (10 gives 11). This counter posts no values to counterLiveData.
            while (counter >= 0) {
                delay(1000L)
                if (counter == 0) {
                    autoPlayNext()
                }
                counter--
            }
        }
    }
}
