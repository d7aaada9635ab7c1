package app.search.viewmodel

import app.catalog.PurchaseButtonInfo
import app.catalog.model.Group
import app.config.CVAdvertisingConfig
import app.config2.SessionRepository
import com.alrarix.cv_adrtv.ClaroApplication
import kotlinx.coroutines.CompletableDeferred
import vcard.content.repository.ContentRepository
import zb.LanguageSelection

/**
 * What a selected search result needs before it is played or its card opens: its purchase
 * buttons, its content data and, for a signed-in user, the saved language preferences. The steps
 * run one after another and the first error ends the request through onError. Without a user, or
 * when the preferences fail, the preferences are an empty list.
 */
suspend fun ContentRepository.getCommonDetail(
    groupId: String,
    onCommonDetailReceived: (Group, PurchaseButtonInfo, List<LanguageSelection>) -> Unit,
    onError: (String) -> Unit
) {
    // The Bearer purchase-button call goes with the advertising configuration's calls.
    val authenticated = CVAdvertisingConfig.getConfig(ClaroApplication.appContext!!).enable
    val buttons = await<PurchaseButtonInfo?> { done ->
        getContentItem(groupId, authenticated, object : ContentRepository.ContentItemCallback {
            override fun onResult(info: PurchaseButtonInfo?) = done(Result.success(info))
            override fun onError(error: String) = done(Result.failure(Exception(error)))
        })
    }
    val info = buttons.getOrNull() ?: return onError(buttons.exceptionOrNull()?.message ?: "Unknown Error")
    val content = await<Group> { done ->
        updateContent(groupId, object : ContentRepository.UpdateCallback {
            override fun onResult(group: Group) = done(Result.success(group))
            override fun onError(error: String) = done(Result.failure(Exception(error)))
        })
    }
    val group = content.getOrNull() ?: return onError(content.exceptionOrNull()?.message ?: "Unknown Error")
    var languages: List<LanguageSelection> = emptyList()
    if (SessionRepository.getInstance().currentUser != null) {
        languages = await<List<LanguageSelection>?> { done ->
            getContentList(groupId, object : ContentRepository.ContentListCallback {
                override fun onResult(list: List<LanguageSelection>?) = done(Result.success(list))
                override fun onError(error: String) = done(Result.success(null))
            })
        }.getOrNull().orEmpty()
    }
    onCommonDetailReceived(group, info, languages)
}

/** A serie is selected through its own group the same way; codeType is its provider's code. */
suspend fun ContentRepository.getSerieDetail(
    groupId: String,
    codeType: String,
    onSeriesDetailReceived: (Group, PurchaseButtonInfo, List<LanguageSelection>) -> Unit,
    onError: (String) -> Unit
) = getCommonDetail(groupId, onSeriesDetailReceived, onError)

/** Waits for the first outcome a callback-style request reports, now or later (after a retry). */
private suspend fun <T> await(request: suspend (done: (Result<T>) -> Unit) -> Unit): Result<T> {
    val outcome = CompletableDeferred<Result<T>>()
    request { outcome.complete(it) }
    return outcome.await()
}
