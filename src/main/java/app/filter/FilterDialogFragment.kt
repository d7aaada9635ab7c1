/*
 * Full-screen dialog that lists Order entries through a FilterAdapter and closes from its back
 * button. onCreateView inflates the layout and builds the binding by hand, throwing if a required
 * child view is absent. onViewCreated then styles the back button and attaches the adapter and
 * layout manager. Callers fill adapter.items and selected and set onItemClick, which has to happen
 * before the list creates its first holder.
 */
package app.filter

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrarix.clarovideo_atv.R
import app.binding.FilterDialogBinding
import app.config2.SessionRepository
import app.typeface.TypefaceProvider

class FilterDialogFragment : DialogFragment() {

    val adapter = FilterAdapter()
    var binding: FilterDialogBinding? = null
    val strings = SessionRepository.instance.sdk

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the returned root becomes the dialog's content view.
        val view = inflater.inflate(R.layout.fragement_dialog_filter, null, false)
        // Id of the first required child view that could not be found
        var missingId = R.id.back_text
        // Each successful lookup moves missingId on to the next view before checking it, so a
        // failure names the first view that is absent, e.g. rv_items when only the list is
        // missing.
        val backText = ViewBindings.findChildViewById(view, R.id.back_text) as TextView?
        if (backText != null) {
            missingId = R.id.btn_back
            val btnBack = ViewBindings.findChildViewById(view, R.id.btn_back) as LinearLayout?
            if (btnBack != null) {
                missingId = R.id.rv_items
                val rvItems = ViewBindings.findChildViewById(view, R.id.rv_items) as RecyclerView?
                if (rvItems != null) {
                    val newBinding = FilterDialogBinding(view as LinearLayout, backText, btnBack, rvItems)
                    binding = newBinding
                    return newBinding.root as LinearLayout
                }
            }
        }
        // getResourceName gives the package:type/name form used in the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // binding is set only in onCreateView, which runs before this callback, so the non-null
        // assertion holds here.
        with(binding!!) {
            (backText as TextView).text = strings.translate("top_head_option_button_back")
            (backText as TextView).typeface = TypefaceProvider.getTypeface()

            (btnBack as LinearLayout).background = GradientDrawable().apply {
                cornerRadius =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, (root as LinearLayout).context.resources.displayMetrics
                    )
                setColor(androidx.core.content.ContextCompat.getColor((root as LinearLayout).context, R.color.base_gray_button))
            }
            (btnBack as LinearLayout).setOnClickListener { dismiss() }
            (btnBack as LinearLayout).onFocusChangeListener = BackButtonFocusListener

            (rvItems as RecyclerView).adapter = adapter
            (rvItems as RecyclerView).layoutManager = LinearLayoutManager(context)
        }
    }

    /**
     * The full-screen look comes from the theme the DialogFragment applies to its dialog.
     */
    override fun getTheme(): Int = R.style.DialogFullScreen

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
