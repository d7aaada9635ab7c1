/*
 * Full-screen dialog for one talent: it shows the talent's name, a translated back button and a
 * four-column grid of that talent's contents loaded by TalentDialogViewModel. Picking a content
 * closes the dialog, selects its group on the activity-scoped ContentViewModel and tracks an
 * analytics event, creating the shared Analytics instance on first use. The binding exists only
 * between onCreateView and onDestroyView, and loadContents is started in onViewCreated after the
 * contents observer is registered.
 */
package content.ui

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import analytics.AnalyticsConfig
import analytics.Analytics
import analytics.AnalyticsDispatcher
import app.analytics3.YouboraDispatcher
import app.logging.LogAnalyticsDispatcher
import app.analytics2.FirebaseEventLogger
import app.catalog.model.TalentItem
import app.config2.SessionRepository
import com.alrarix.clarovideo_atv.R
import com.alrarix.clarovideo_atv.databinding.FragmentTalentBinding
import com.alrarix.cv_adrtv.ClaroApplication
import app.cards.RibbonGridAdapter
import app.navigation.FocusChangeListener
import app.analytics.events2.TalentSubcategoryEvent
import app.typeface.TypefaceProvider
import ui.text.font.FontWeight

class TalentDialogFragment(
    private val talent: TalentItem,
    private val position: Int
) : DialogFragment() {

    /**
     * Non-null only while the view exists; reading binding outside that window throws.
     */
    private var _binding: FragmentTalentBinding? = null
    val binding get() = _binding!!

    /**
     * Scoped to the host activity, so selectGroup acts on the instance the activity uses.
     */
    private val contentViewModel: ContentViewModel by activityViewModels()
    private val talentViewModel: TalentDialogViewModel by viewModels { TalentViewModelFactory(requireContext()) }

    private val adapter = RibbonGridAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTalentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding.backBtnTxt.text = SessionRepository.getInstance().sdk.translate("top_head_option_button_back")
        // Dividing 29 pixels by scaledDensity gives the sp value that textSize expects; at
        // scaledDensity 2.0 this is 14.5.
        val fontSize = (29 / requireContext().resources.displayMetrics.scaledDensity)
        // Example: at 720 px height the factor is 720/1080, about 0.667, so 14.5 becomes about
        // 9.67 and toInt truncates it to 9.
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        // Shrink the text proportionally on screens shorter than 1080 px
        binding.backBtnTxt.textSize =
            (if (screenHeight < 1080f) fontSize * (screenHeight * 100 / 1080f / 100) else fontSize).toInt().toFloat()
        binding.backBtnTxt.typeface = TypefaceProvider.getTypeface(FontWeight.BOLD)

        binding.backBtnCv.isFocusable = true
        binding.backBtnCv.isFocusableInTouchMode = true
        binding.backBtnCv.onFocusChangeListener =
            FocusChangeListener(this, 1)
        binding.backBtnCv.setOnClickListener { dismiss() }

        binding.name.text = talent.name
        // Same scaling as the back label, starting from 38 px for the title.
        val fontTitle = (38 / requireContext().resources.displayMetrics.scaledDensity)
        val titleScreenHeight = Resources.getSystem().displayMetrics.heightPixels
        binding.name.textSize =
            (if (titleScreenHeight < 1080f) fontTitle * (titleScreenHeight * 100 / 1080f / 100) else fontTitle).toInt().toFloat()
        binding.name.typeface = TypefaceProvider.getTypeface(FontWeight.MEDIUM)

        // The clicked grid item is passed to selectGroup by its id and whole into the analytics
        // event.
        adapter.onContentClick = {
            dismiss()
            contentViewModel.selectGroup(it.id)
            // Create the shared analytics instance on first use
            if (Analytics.instance == null) {
                val context = ClaroApplication.context
                val config = AnalyticsConfig()
                config.enabled = true
                // The log dispatcher and FirebaseEventLogger are enabled and YouboraDispatcher is
                // disabled.
                Analytics.instance = Analytics(
                    config,
                    arrayOf<AnalyticsDispatcher>(
                        LogAnalyticsDispatcher(true, context),
                        YouboraDispatcher(false, context),
                        FirebaseEventLogger(true, context)
                    )
                )
            }
            val analyticsHandler = Analytics.instance!!
            analyticsHandler.track(TalentSubcategoryEvent(talent.name, it))
        }
        binding.grid.adapter = adapter
        binding.grid.layoutManager = GridLayoutManager(context, 4)

        talentViewModel.contents.observe(viewLifecycleOwner) { items ->
            val size = adapter.items.size
            // The old count is captured and its removal notified before the mapped items are
            // added, so the adapter never reports stale rows.
            adapter.items.clear()
            adapter.notifyItemRangeRemoved(0, size)
            adapter.addItems(items.map { tab ->
                tab.toPlaybackItem()
            })
            val layout = binding.grid.layoutParams as LinearLayout.LayoutParams
            // An empty result gives the grid zero weight in its LinearLayout parent, so it takes
            // no spare space.
            layout.weight = if (items.isEmpty()) 0f else 1f
            binding.grid.layoutParams = layout
        }

        // Started after the contents observer is registered; the loading observer is attached just
        // after and receives the latest value on attach.
        talentViewModel.loadContents(talent.idTalent, position)
        talentViewModel.loading.observe(viewLifecycleOwner) {
            binding.loader.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    override fun getTheme(): Int {
        return R.style.DialogFullScreen

    }
}
