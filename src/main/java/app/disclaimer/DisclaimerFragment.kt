/*
 * Shows a terms, privacy-policy or promotions disclaimer in a web view. onCreateView binds the
 * layout's required views. onViewCreated reads the type from the "args" parcelable, wires the view
 * model, starts the metadata fetch and observes the HTML the view model publishes. The binding
 * exists only between onCreateView and onDestroyView, so the binding getter throws outside that
 * window. Spacing and the compose areas depend on the type: promotions get a footer screen with a
 * back action, and the other types get a gradient behind the web view.
 */
package app.disclaimer

import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.observe
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import app.binding.WebViewBinding
import app.contentlabel.updateMargins
import app.disclaimer2.DisclaimerArgs
import app.disclaimer2.DisclaimerScreen
import app.disclaimer2.DisclaimerType
import app.login.showLogo
import com.alrarix.clarovideo_atv.R
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.tracing.TraceMachine
import kotlinx.coroutines.launch

@Instrumented
internal class DisclaimerFragment: Fragment(), TraceFieldInterface {
	/**
	 * The factory calls requireContext(), so the view model can only be created once the fragment
	 * is attached.
	 */
	val viewModel by viewModels<DisclaimerViewModel> { DisclaimerViewModelFactory(requireContext()) }

	private var _binding: WebViewBinding? = null
	private val binding: WebViewBinding
		get() = _binding!!

	override fun _nr_setTrace(trace: Trace?) {
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		try {
			TraceMachine.enterMethod(null, "DisclaimerFragment#onCreateView", null)
		} catch (e: NoSuchFieldError) {
			TraceMachine.enterMethod(null, "DisclaimerFragment#onCreateView", null)
		}
		// Inflate the layout for this fragment
		val root = inflater.inflate(R.layout.fragment_disclaimer, container, false)

		// Look up every required child view; the id of the first missing one is reported
		var missingId = R.id.container
		val containerLayout = ViewBindings.findChildViewById<LinearLayout>(root, R.id.container)
		if (containerLayout != null) {
			missingId = R.id.footer
			val footer = ViewBindings.findChildViewById<ComposeView>(root, R.id.footer)
			if (footer != null) {
				missingId = R.id.gradient_webview
				val gradientWebview = ViewBindings.findChildViewById<ComposeView>(root, R.id.gradient_webview)
				if (gradientWebview != null) {
					missingId = R.id.header
					val header = ViewBindings.findChildViewById<ComposeView>(root, R.id.header)
					if (header != null) {
						missingId = R.id.webview
						val webview = ViewBindings.findChildViewById<WebView>(root, R.id.webview)
						if (webview != null) {
							// The cast requires the layout's top view to be a RelativeLayout; any
							// other root type throws ClassCastException here.
							_binding = WebViewBinding(root as RelativeLayout, containerLayout, footer, gradientWebview, header, webview)
							TraceMachine.exitMethod()
							return binding.root
						}
					}
				}
			}
		}
		// Reached only when a lookup returned null, so missingId names that view. For example, a
		// missing header puts R.id.header's resource name in the message.
		val resourceName = root.resources.getResourceName(missingId)
		throw NullPointerException("Missing required view with ID: " + resourceName)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// Without an "args" parcelable the screen falls back to the terms type.
		val args = arguments?.getParcelable<DisclaimerArgs>("args") ?: DisclaimerArgs(DisclaimerType.TERMS)

		viewModel.contentType = args.type
		// Dismissal reported through the view model pops the back stack just like the header's
		// back action.
		viewModel.onDismissed = this::navigateBack

		// The fetch runs in viewModelScope, so it survives view recreation and is cancelled only
		// when the view model is cleared.
		viewModel.viewModelScope.launch { DisclaimerMetadataFetch(viewModel).invoke(this) }

		binding.header.setContent {
			showLogo(handleBack = this::navigateBack)
		}

		// Top padding in pixels that reserves room for the header: 134 for promotions, 198 for the
		// terms and the privacy policy.
		val headerHeight = when (args.type) {
			DisclaimerType.PROMOTIONS -> 134
			DisclaimerType.TERMS, DisclaimerType.PRIVACY_POLICIES -> 198
		}
		binding.container.setPadding(binding.container.paddingLeft, headerHeight, binding.container.paddingRight, binding.container.paddingBottom)
		binding.webview.setBackgroundColor(Color.TRANSPARENT)

		// The same margin is applied to each side: 120 for promotions, 218 for the full texts.
		val sidePadding = when (args.type) {
			DisclaimerType.PROMOTIONS -> 60 + 60
			DisclaimerType.TERMS, DisclaimerType.PRIVACY_POLICIES -> 110 + 108
		}
		binding.webview.updateMargins(left = sidePadding, right = sidePadding)
		// Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
		// observer never touches a cleared binding. The HTML is sent as Base64 of its UTF-8 bytes,
		// so characters such as '#' or '%' are not read as URL syntax.
		viewModel.disclaimerHtml.observe(viewLifecycleOwner) { html ->
			binding.webview.loadData(
				Base64.encodeToString(html.toByteArray(Charsets.UTF_8), Base64.NO_PADDING),
				"text/html; charset=utf-8",
				"base64"
			)
		}

		// Only one compose area gets content: the footer for promotions, the gradient view
		// otherwise; the other is left empty.
		when (args.type) {
			DisclaimerType.PROMOTIONS -> {
				binding.footer.setContent {
					DisclaimerScreen(args.type) { navigateBack() }
				}
			}
			else -> {
				binding.gradientWebview.setContent(content = DisclaimerComposables.disclaimerContent)
			}
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Dropping the binding releases the destroyed views; any binding access after this throws.
		_binding = null
	}

	private fun navigateBack() {
		// Shared by the header back action, the promotions footer and the view model's
		// onDismissed.
		requireActivity().supportFragmentManager.popBackStack()
	}
}
