/*
 * Holds the plan selector's screen state as LiveData and starts loading purchase plans as soon as
 * it is created. The init block turns loading on and fills the step and title labels from
 * translations. A coroutine then asks the payment repository for button info, passing the
 * advertising preference, and PurchaseButtonInfoCallback writes the outcome back into these
 * fields.
 */
package app.planselector

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog.ButtonInfo
import app.config2.SessionRepository
import app.recommendation.usecase.IsAdvertisingEnabledUseCase
import kotlinx.coroutines.launch
import listener.PaymentRepositoryImp
import payment.PaymentDataSource

class PlanSelectorVM : ViewModel() {

    private val repository = SessionRepository.instance.sdk.let { config ->
        PaymentRepositoryImp(PaymentDataSource(config.context))
    }

    private val preferences = IsAdvertisingEnabledUseCase()

    val plans = MutableLiveData<ArrayList<ButtonInfo>>()
    val isLoading = MutableLiveData<Boolean>()
    val stepLabel = MutableLiveData<String>()
    val accessTitle = MutableLiveData<String>()
    val hasError = MutableLiveData<Boolean>()
    val isPurchaseEnabled = MutableLiveData<Boolean>()
    /**
     * Grows with every successful load because it is appended to, while plans is replaced each
     * time.
     */
    var allPlans = ArrayList<ButtonInfo>()

    init {
        SessionRepository.instance.sdk.let { config ->
            isLoading.value = true
            stepLabel.value = config.translate("top_head_step_1_3_label")
            accessTitle.value = config.translate("planSelector_access_title_label")
        }

        viewModelScope.launch {
            repository.getPurchaseButtonInfo(
                preferences.isAdvertisingEnabled(),
                PurchaseButtonInfoCallback(this@PlanSelectorVM)
            )
        }
    }
}
