/*
 * Holds the state that the disclaimer fetch reads and writes. This is LiveData for the loading
 * flag and the HTML, the content type whose textKey picks the translation, and a dismissal
 * callback that does nothing by default.
 */
package app.disclaimer

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.config2.SessionRepository
import app.disclaimer2.DisclaimerType
import preload.callback.PreloadRepositoryImp
import app.preload.remote.PreloadDataSource

class DisclaimerViewModel(context: Context): ViewModel() {
    private object NoOpAction : () -> Unit {
        override fun invoke() {}
    }
    internal val metadataClient = PreloadRepositoryImp(PreloadDataSource(context))
    /**
     * getSdk() is called once when the view model is built, and its return value is ignored.
     */
    internal val configStore = SessionRepository.getInstance().also {
        it.getSdk()
    }

    internal val loading = MutableLiveData(false)
    internal val disclaimerHtml = MutableLiveData("")
    internal var contentType = DisclaimerType.TERMS
    internal var onDismissed: () -> Unit = NoOpAction
}
