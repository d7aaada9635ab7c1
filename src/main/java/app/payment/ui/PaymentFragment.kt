/*
 * Hosts a Compose offer-detail screen inside a fragment. It builds a view model from the
 * constructor arguments, renders OfferDetailView, and sends the screen's actions back to the host
 * through small callback objects that read callbacks. onAttach sets callbacks from the host
 * context. The callbacks use safe calls, so an action taken before onAttach runs, or while
 * callbacks is null, is dropped. Building the view runs inside a New Relic trace.
 */
package app.payment.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.catalog.ButtonInfo
import app.preload.NavigationRepositoryImp
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.tracing.TraceMachine
import navigation.data.NavigationDataSource
import payment.vm.PaymentView

@Instrumented
class PaymentFragment(private val offers: ArrayList<ButtonInfo>,
                      private val fromLanding: Boolean,
                      private val source: String? = null,
                      private val enabled: Boolean? = false) : Fragment(), TraceFieldInterface {

    var callbacks: PaymentView? = null

    override fun _nr_setTrace(trace: Trace?) {
        // The trace is not kept; onCreateView starts its own.
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement PaymentView; with any other host this cast throws.
        this.callbacks = (context as PaymentView)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        TraceMachine.enterMethod(null,"OfferDetailFragment#onCreateView",null)
        val factory = OfferDetailViewModelFactory(offers, fromLanding, NavigationRepositoryImp(NavigationDataSource(requireContext())), source, enabled)
        // The provider is keyed to this fragment, so a recreated view gets the same view model,
        // and the factory runs only when none exists yet.
        val viewModel = ViewModelProvider(this, factory)[OfferDetailViewModel::class.java]
        val composeView = ComposeView(requireContext())
        composeView.setContent {
            OfferDetailView(viewModel,InflateFragmentRef(this),ShowLandingRef(this),ShowPelnoDexRef(this),BackRef(this))
        }
        // The trace exits only after the view is built, which pairs it with the enterMethod call
        // above.
        return composeView.also { TraceMachine.exitMethod() }
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }

}
