/*
 * Shows a full-screen PIN entry dialog whose content is drawn with Compose inside a
 * DialogFragment. onCreateDialog builds the dialog, gets its ComposeView from onCreateView and, in
 * the two player activities, attaches a key listener. The Compose content picks its title,
 * subtitle and button labels from pinType and pinContext and translates them through the session
 * configuration. Checking the PIN and sending a reminder are handled by action objects that
 * receive this fragment, and results come back through the view model's callbacks. When the view
 * model's isPinSet emits true, onViewCreated passes the PIN to callbacks and listener, then
 * dismisses the dialog.
 */
package app.ralvonor

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import app.config.ApaConfiguration
import app.config2.SessionRepository
import app.error.BackButton
import app.error.ButtonBody
import app.error.TextButton
import app.error.AppStyles
import app.error.Panel
import app.contentlabel.dpToPxFloat
import app.contentlabel.spToPx
import app.ui.showLandingLogo
import app.ui.PinTextField
import app.ui.theme.ThemeSurface
import app.parental.PinType
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.player_vod.ui.VODPlayerActivity
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

/**
 * The context argument is used only to build the view model. pinType changes both the labels and
 * the validation: 1 and 3 have their own rules. restartTimerContinuePlayback defaults to doing
 * nothing and is passed to the text field as onFocusClear.
 */
class PelnoDexDialogFragment(
    context: Context,
    var initialPin: String? = null,
    var pinType: Int,
    var pinContext: PinType = PinType.CONFIG_PIN,
    var callbacks: PelnoDexListener?,
    val restartTimerContinuePlayback: () -> Unit = {}
) :
    DialogFragment() {
    // Receives the PIN string from the view model once the PIN is accepted, after
    // callbacks.onPinAccepted has run.
    var listener: StringCallback? = null

    companion object {
        const val DEFAULT_FLAGS =
            0
    }

    // Taken from the session singleton when the fragment is built; every label key on screen is
    // translated through it.
    private val labels: ApaConfiguration = SessionRepository.getInstance().sdk
    val viewModel = PelnoDexViewModel(context)
    // Read by PinTextField as its tooltip flag, starting false; any key event in the main column
    // sets it back to false.
    val showTooltipError = MutableLiveData<Boolean>(false)
    // Built once with this fragment and attached only when the host is a player activity.
    private val keyListener: DialogInterface.OnKeyListener = DialogKeyListener(this)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(requireContext())
        val dialog = Dialog(requireContext(), R.style.AppTheme_FullScreen)
        // The view is built by calling onCreateView directly with no container and then set as the
        // dialog's content.
        val rootView: View = onCreateView(inflater, null, savedInstanceState)
        // Only inside TVPlayerActivity or VODPlayerActivity are dialog keys routed to
        // DialogKeyListener; elsewhere the dialog keeps its default key handling.
        if (activity is TVPlayerActivity || activity is VODPlayerActivity) {
            dialog.setCancelable(true)
            dialog.setOnKeyListener(keyListener)
        } else {
            dialog.setCancelable(true)
        }
        dialog.setContentView(rootView)
        return dialog
    }

    @Composable
    fun showPinInput(
        pin: String,
        onPinChange: (String) -> Unit,
        isError: MutableState<Boolean>,
        onRestart: () -> Unit = {},
    ) {
        val context = LocalContext.current
        val focusManager = LocalFocusManager.current
        ThemeSurface {
            // Back button in the top-right corner
            Box(modifier = Modifier.fillMaxSize()) {
                // The back button and the cancel button both call onDismissRequested before
                // dismiss, so the caller hears of the cancel before the dialog closes.
                BackButton(
                    onClick = {
                        callbacks?.onDismissRequested()
                        dismiss()
                    },
                    Modifier
                        .align(Alignment.TopEnd)
                        .padding(
                            top = 48.dpToPxFloat(context).dp,
                            end = 88.dpToPxFloat(context).dp
                        )
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 138.dpToPxFloat(context).dp)
                    .onKeyEvent {
                        showTooltipError.value = false
                        false
                    },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(
                    modifier = Modifier
                        .width(722.25.dpToPxFloat(context).dp)
                ) {
                    // The title key depends on pinContext only when pinType is 3, for example
                    // LOCK_PIN_ACCESS gives "setupPin_modal_title_label_1". Contexts not listed,
                    // CONFIG_PIN among them, pass an empty key to translate.
                    val titleLabel = if (pinType == 3) {
                        when (pinContext) {
                            PinType.WATCH_LOCK_CHANNEL -> "lockChannel_access_title_label"
                            PinType.LOCK_CHANNEL -> "lockChannel_access_title_label"
                            PinType.LOCK_PIN_ACCESS -> "setupPin_modal_title_label_1"
                            PinType.LOCK_PIN_CANCEL_ACCESS -> "lockPIN_access_title_label"
                            PinType.LOCK_PIN_EDIT_PROFILE -> "lockPIN_access_subtitleKids_label"
                            else -> ""
                        }
                    } else {
                        "setupPin_modal_title_label"
                    }
                    Text(
                        text = labels.translate(titleLabel),
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = 60.spToPx(context),
                        textAlign = TextAlign.Center,
                        lineHeight = 72.spToPx(context)
                    )
                    // Uses the same selection as the title: pinType 3 picks by context, and any
                    // other pinType uses the setup confirmation key.
                    val subTitleLabel = if (pinType == 3) {
                        when (pinContext) {
                            PinType.WATCH_LOCK_CHANNEL -> "lockChannel_access_subtitleWatch_label_remove_lock"
                            PinType.LOCK_CHANNEL -> "lockChannel_access_subtitleWatch_label"
                            PinType.LOCK_PIN_ACCESS -> "lockChannel_access_instruction_label"
                            PinType.LOCK_PIN_CANCEL_ACCESS -> "lockChannel_access_subtitlePayment_label"
                            PinType.LOCK_PIN_EDIT_PROFILE -> "lockPIN_editProfile_subtitleKids_label"
                            else -> ""
                        }
                    } else {
                        "setupPin_confirmation_title_label"
                    }
                    Text(
                        text = labels.translate(subTitleLabel),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 40.dpToPxFloat(context).dp),
                        fontSize = 40.spToPx(context),
                        textAlign = TextAlign.Center,
                        lineHeight = 47.spToPx(context)
                    )

                    // The pin and isError come from state held in onCreateView, so each edit flows
                    // back through onPinChange and causes a recomposition.
                    PinTextField(
                        pin,
                        onPinChange,
                        isError,
                        showTooltipError.observeAsState(false).value,
                        labels.translate("lockChannel_tooltip_valid_label_validation"),
                        focusManager,
                        onFocusClear = onRestart
                    )
                    // The unlock label is used only for pinType 3 with LOCK_CHANNEL or
                    // WATCH_LOCK_CHANNEL; every other combination gets the "next" label.
                    val todo = if (pinType == 3) {
                        if (pinContext == PinType.CONFIG_PIN) {
                            "setupPin_modal_option_button_next"
                        } else if (pinContext == PinType.LOCK_CHANNEL || pinContext == PinType.WATCH_LOCK_CHANNEL) {
                            "lockChannel_access_option_button_unlock"
                        } else {
                            "setupPin_modal_option_button_next"
                        }
                    } else {
                        "setupPin_modal_option_button_next"
                    }
                    TextButton(
                        text = labels.translate(todo),
                        onClick = PelnoDexCheckAction(this@PelnoDexDialogFragment, pin),
                        enabled = when (pinType) {
                            1 -> pin.length == 6
                            3 -> pin.length in 4..6
                            else -> true
                        },
                        padding = PaddingValues(top = 89.dpToPxFloat(context).dp),
                        focusable = true
                    )

                    TextButton(
                        text = labels.translate("setupPin_confirmation_option_button_cancel"),
                        onClick = {
                            callbacks?.onDismissRequested()
                            dismiss()
                        },
                        colors = AppStyles.grayButtonColors(),
                        padding = PaddingValues(top = 32.dpToPxFloat(context).dp),
                        focusable = true
                    )
                    // The PIN recovery button exists only for pinType 3.
                    if (pinType == 3) {
                        TextButton(
                            text = Html.fromHtml(
                                labels.translate("lockChannel_access_option_button_recoveryPIN"),
                                Html.FROM_HTML_MODE_COMPACT
                            ).toString(),
                            onClick = SendReminderAction(this@PelnoDexDialogFragment),
                            modifier = Modifier
                                .align(Alignment.End)
                                .width(342.dpToPxFloat(context).dp),
                            colors = ButtonDefaults.buttonColors(
                                colorResource(R.color.input_background),
                                colorResource(R.color.button_text_white)
                            ),
                            textStyle = TextStyle(
                                fontSize = 24.spToPx(context),
                                textAlign = TextAlign.Center,
                                lineHeight = 28.spToPx(context)
                            ),
                            padding = PaddingValues(top = 118.dpToPxFloat(context).dp),
                            contentPadding = PaddingValues(vertical = 8.dpToPxFloat(context).dp),
                            shape = RoundedCornerShape(6.dpToPxFloat(context).dp),
                            buttonModifier = Modifier.sizeIn(minHeight = 56.dpToPxFloat(context).dp),
                            focusable = true
                        )
                    }
                }
            }
            // Gets the view model's loading flag, with false until the first value arrives; it is
            // composed after the Box and the Column.
            Panel(viewModel.isLoading.observeAsState(false).value)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // rememberSaveable keeps the typed PIN and the error flag across recreation; both
                // start empty or false.
                val pinText = rememberSaveable { mutableStateOf("") }
                val isError = rememberSaveable { mutableStateOf(false) }

                // These callbacks are set again each time this content recomposes. The result
                // handler shares the same isError state that the text field reads, so a rejected
                // PIN can mark the field.
                viewModel.apply {
                    resultCallback = PelnoDexResultHandler(this@PelnoDexDialogFragment, isError)
                    dismissCallback = ShowRemindMessageAction(this@PelnoDexDialogFragment)
                }
                showPinInput(
                    pinText.value,
                    { newInput -> pinText.value = newInput },
                    isError,
                    onRestart = restartTimerContinuePlayback
                )
                // The logo is composed after the PIN content in the same ComposeView.
                showLandingLogo(requireContext(), labels)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // set the dialog layout params
        val params = dialog!!.window!!.attributes
        // Only the width is forced to fill the screen; the height stays as the full-screen theme
        // sets it.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The changed params are assigned back to the window so that it applies them.
        dialog!!.window!!.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A local variable filled by the pinCode observer and used only for the length of the
        // masked log text.
        var currentUserPin: String? = null
        viewModel.pinCode.observe(viewLifecycleOwner) { pin ->
            currentUserPin = pin
        }
        viewModel.isPinSet.observe(viewLifecycleOwner) { event ->
            if (event) {
                // The logged string has one asterisk per digit, so "1234" logs as "****". It falls
                // back to an empty string if pinCode has delivered no value.
                val maskedPin = "*".repeat(currentUserPin?.length ?: 0)
                Log.d("Configure", "onCreateView: $maskedPin - $maskedPin")
                // Reads pinCode directly instead of the captured local, and uses an empty string
                // when the value is null.
                val pin = viewModel.pinCode.value ?: ""
                // Order on acceptance: callbacks first, then listener with the PIN, then dismiss.
                callbacks?.onPinAccepted()
                listener?.accept(pin)
                dismiss()
            }
        }
    }
}
