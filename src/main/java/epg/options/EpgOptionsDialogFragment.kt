/*
 * Shows the EPG options as a full-screen dialog whose content is a Compose view built by
 * EpgOptionsContent from the constructor's event, listener and callback. onCreateDialog calls
 * onCreateView itself to get that view. Only when hosted by one of the two player activities does
 * it hook the back key so the callback runs before the dialog closes. onStart then stretches the
 * dialog window to full width.
 */
package epg.options

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment

import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.player_vod.ui.VODPlayerActivity
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

import app.content.Event

class EpgOptionsDialogFragment(var event: Event,
                       var optionsListener: ScreenActionListener,
                       var restartTimerContinuePlayback: () -> Unit)
    : DialogFragment() {
    /**
     * Acts only on the back key's release, so one press runs the callback and dismisses once; the
     * press-down and every other key return false and fall through to the dialog's normal
     * handling.
     */
    val onKeyListener: DialogInterface.OnKeyListener = DialogInterface.OnKeyListener { _, keyCode, keyEvent ->
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
            restartTimerContinuePlayback()
            dismiss()
            true
        } else {
            false
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = LayoutInflater.from(requireContext())
        val dialog = Dialog(requireContext(), R.style.AppTheme_FullScreen)
        // The view is built with no parent because the dialog's content is set by hand below;
        // onCreateView always returns a ComposeView, so the non-null assertion holds.
        val view = onCreateView(layoutInflater, null, savedInstanceState)
        // Outside the player activities back just cancels the dialog and this code does not call
        // restartTimerContinuePlayback.
        if (activity is TVPlayerActivity || activity is VODPlayerActivity) {
            dialog.setCancelable(true)
            dialog.setOnKeyListener(onKeyListener)
        } else {
            dialog.setCancelable(true)
        }
        dialog.setContentView(view!!)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = ComposeView(requireContext()).apply {
            setContent {
                EpgOptionsContent(event, optionsListener, restartTimerContinuePlayback)
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        val width = ViewGroup.LayoutParams.MATCH_PARENT

        // Runs after super.onStart so the dialog and its window exist; only the width is forced to
        // MATCH_PARENT, and the height keeps what the theme gives.
        val window: Window = dialog!!.window!!
        val params: WindowManager.LayoutParams = window.attributes
        params.apply {
            this.width = width
        }

        dialog!!.window!!.setAttributes(params)
    }

    companion object {
        const val DEFAULT_FLAG: Int = 0
    }
}
