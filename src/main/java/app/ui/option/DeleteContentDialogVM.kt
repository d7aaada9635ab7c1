/*
 * Holds the state of a delete-confirmation dialog and starts one of three deletions: a favorite, a
 * seen entry or a recording. The caller fills the mutable fields before calling a request method.
 * Each request method launches a coroutine on the main dispatcher that hands this view model to a
 * continuation class. That class's callback reads these fields back and invokes onSuccess or
 * onComplete.
 */
package app.ui.option

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.cards.RibbonPresenter
import app.config2.SessionRepository
import app.content.RecordEvent
import app.content.RecordSerie
import app.contentdetail.ContentDetailUserDataSource
import app.navigation.SeekCallback
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import vcard.content.repository.UserRepository
import vcard.content.repository.UserRepositoryImpl

class DeleteContentDialogVM: ViewModel() {

    val repository = SessionRepository.getInstance()
    val service = repository.sdk
    val session = repository.currentUser
    /**
     * Built from the SDK's context; every repository call made by the continuation classes goes
     * through this interactor.
     */
    val interactor: UserRepository = UserRepositoryImpl(ContentDetailUserDataSource(service.context))

    var contentId: String? = null
    var isRecordMode: Boolean = false
    var contentType: String? = null
    var recordId: Long? = null
    var contentTitle: String? = null
    var seenItem: RecordSerie? = null
    var ribbonItemType: RibbonPresenter.RibbonItemType? = null
    var listener: SeekCallback? = null
    var recordEvent: RecordEvent? = null
    /**
     * Both callbacks default to no-op objects, so the continuation callbacks can invoke them
     * without null checks; the caller replaces them to react to the outcome.
     */
    var onSuccess: () -> Unit = DefaultOnSuccess
    var onComplete: () -> Unit = DefaultOnComplete
    val errorText = MutableLiveData<String>()
    val successText = MutableLiveData<String>()
    val deleteText = MutableLiveData<String>()
    val titleText = MutableLiveData<String>()
    val messageText = MutableLiveData<String>()
    var isFavorite = false


    fun requestDeleteFavorite() {
        val main = MainScope()

        main.launch {
            DeleteFavoriteContinuation(this@DeleteContentDialogVM).requestDeleteFavorite()
        }
    }

    fun requestDeleteSeen() {
        val main = MainScope()

        main.launch {
            DeleteSeenContinuation(this@DeleteContentDialogVM).requestDeleteSeen()
        }
    }

    /**
     * recordId must be set before this call, because it is passed to the repository in its string
     * form.
     */
    fun requestDeleteRecord() {
        val main = MainScope()

        main.launch {
            DeleteRecordContinuation(this@DeleteContentDialogVM, recordId.toString()).requestDeleteRecord()
        }
    }

    /**
     * No-op default for onSuccess, also used by onComplete's counterpart below.
     */
    object DefaultOnSuccess: () -> Unit {
        override fun invoke() {
        }

    }

    object DefaultOnComplete: () -> Unit {
        override fun invoke() {
        }
    }
}
