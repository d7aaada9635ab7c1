/*
 * Shows a notification dialog with a label and an optional icon, message and subtitle over a
 * bottom gradient, and it closes itself after a delay. onCreateDialog builds a themed Dialog whose
 * content comes from onCreateView. onViewCreated fills the bound views. A single runnable on a
 * Handler is re-armed on each start and cancelled on stop. When it fires, it calls onDismiss
 * before dismissing.
 */
package app.ui.notification

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.alrarix.clarovideo_atv.R
import app.binding.OptionNotificationBinding
import app.config2.SessionRepository
import app.typeface.TypefaceProvider
import app.util.setTypeface
import ui.text.font.FontWeight

class OptionNotificationDialog(
    private val label: String,
    private val message: String,
    private val icon: Drawable?,
    private val subtitle: String?,
    private val onConfirm: (() -> Unit)?,
    private val onDismiss: (() -> Unit)?,
    private val cancelable: Boolean
) : DialogFragment() {

    var binding: OptionNotificationBinding? = null
    private val handler = Handler()

    // Display time configured for the user's region, 3 seconds when no user is set
    private var autoDismissDelay: Long = run {
        val sdk = SessionRepository.getInstance().sdk
        val user = SessionRepository.getInstance().currentUser
        // The configured value is in seconds and is scaled for postDelayed, so a value of 5 gives
        // a 5000 ms wait.
        if (user != null) sdk.getPlayingTime(user.region) * 1000L else 3000L
    }
    private val keyListener: DialogInterface.OnKeyListener = OptionNotificationKeyListener(this)

    /**
     * The same instance is both posted and removed, which lets removeCallbacks cancel the pending
     * dismissal.
     */
    private var dismissRunnable = Runnable {
        onDismiss?.invoke()
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Cancelability and the key listener are applied here on the hand-built Dialog, not
        // through fragment settings.
        val dialog = Dialog(requireContext(), R.style.NoBackgroundDialogTheme)
        val view = this.onCreateView(LayoutInflater.from(requireContext()), null, savedInstanceState)
        dialog.setCancelable(cancelable)
        dialog.setContentView(view)
        dialog.setOnKeyListener(this.keyListener)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView: View = inflater.inflate(R.layout.layout_option_notification,
            container,
            false)
        binding =
            OptionNotificationBinding.bind(rootView)
        binding?.root?.setBackgroundResource(R.drawable.gradient_bottom_background)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (this.icon != null) {
            binding!!.colorIcon.setImageDrawable(this.icon)
        } else {
            binding!!.colorIcon.visibility = View.GONE
        }

        binding!!.textViewLabel.text = label
        binding!!.textViewLabel.typeface = TypefaceProvider.getTypeface(FontWeight.BOLD)
        // When the message is empty, the separator and message keep their layout-defined
        // visibility.
        if (this.message.isNotEmpty()) {
            binding!!.tvSeparator.visibility = View.VISIBLE
            binding!!.textViewMessage.visibility = View.VISIBLE
            binding!!.textViewMessage.text = this.message
            val typeface: Typeface? = TypefaceProvider.getTypeface()
            if (typeface != null) {
                setTypeface(typeface, binding!!.textViewMessage, binding!!.tvSeparator)
            }
        }
        if (!this.subtitle.isNullOrEmpty()) {
            binding!!.optionContent.visibility = View.VISIBLE
            binding!!.textColorLabel.text = subtitle
            binding!!.textColorLabel.typeface = TypefaceProvider.getTypeface()
        } else {
            binding!!.optionContent.visibility = View.GONE
        }
        // Removing before posting keeps at most one dismissal pending, so running both this and
        // onStart restarts the delay rather than stacking two timers.
        handler.removeCallbacks(dismissRunnable)
        handler.postDelayed(dismissRunnable, autoDismissDelay)
    }

    override fun onStart() {
        super.onStart()
        handler.removeCallbacks(dismissRunnable)
        handler.postDelayed(dismissRunnable, autoDismissDelay)
    }

    override fun onStop() {
        // Cancelling on stop stops onDismiss and dismiss from firing while the dialog is stopped,
        // and onStart posts the runnable again with the full delay.
        handler.removeCallbacks(dismissRunnable)
        super.onStop()
    }

    override fun getTheme(): Int {
        return R.style.NoBackgroundDialogTheme
    }

    companion object {
        const val DEFAULT_STYLE: Int = 0
    }
}
