/*
 * Builds a PIN entry row for a D-pad or touch screen. A 1 dp input field takes the typed digits,
 * and a row of display cells shows each digit, a mask or a blinking cursor, followed by a button
 * that toggles masking. PinTextField holds the state: every edit passes through handleValueChange
 * before onValueChange, and three focus flags together decide which border each cell draws. The
 * cells and the toggle share the passwordVisible state, and the toggle's FocusRequester is where
 * the Right key sends focus. The container's measured size is handed to ErrorTooltip.
 */
package app.ui

import android.text.TextUtils
import android.view.KeyEvent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import com.alrarix.clarovideo_atv.R
import app.error.AppStyles
import common.ErrorTooltip
import common.TooltipConfig
import font.AppFontWeight
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import font.AppFont
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Used for both font size and line height, so each cell's text line is exactly one glyph tall
 * after scaledSp scaling.
 */
private const val PIN_CELL_TEXT_SIZE = 32
private const val PIN_CELL_LETTER_SPACING = -0.51

/**
 * Focusable button that flips the caller's passwordVisible state when clicked and grows while it
 * has focus; it fills the height of its parent row.
 */
@Composable
fun PasswordVisibilityToggle(
    passwordVisible: MutableState<Boolean>,
    focusRequester: FocusRequester,
    onFocus: () -> Unit = {}
) {
    val context = LocalContext.current
    var isFocused by remember { mutableStateOf(false) }
    // Animates between 1 and 1.15 whenever focus is gained or lost.
    val scale by animateFloatAsState(targetValue = if (isFocused) 1.15f else 1f)
    val backgroundColor = AppStyles.welcomeButtonColors().backgroundColor(enabled = true).value

    val toggleModifier = Modifier
        .padding(start = scaledDp(16, context))
        .width(scaledDp(225, context))
        .sizeIn(minHeight = scaledDp(72, context))
        .fillMaxHeight()
        .scale(scale)
        .background(backgroundColor, RoundedCornerShape(scaledDp(6, context)))
        .focusRequester(focusRequester)
        .onFocusChanged {
            // Runs on every focus change, losing focus as well as gaining it, before isFocused is
            // updated.
            onFocus()
            isFocused = it.isFocused
        }
        .composed {
            // Click without ripple toggles the password visibility
            clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = true
            ) {
                // This writes the caller's MutableState, so PinTextField sees the change and
                // switches every cell between digits and "*".
                passwordVisible.value = !passwordVisible.value
            }
        }
        .focusable()

    Column(
        modifier = toggleModifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The drawable follows the current value of passwordVisible, so the icon updates with each
        // toggle.
        Image(
            painter = painterResource(
                if (passwordVisible.value) R.drawable.ic_pass_visibility else R.drawable.ic_pass_visibility_off
            ),
            contentDescription = "password_visibility",
            modifier = Modifier.size(scaledDp(60, context), scaledDp(48, context)),
            colorFilter = ColorFilter.tint(colorResource(R.color.input_icon_secondary))
        )
    }
}

/**
 * Display-only cell with no focus of its own; when active it shows the blinking cursor in place of
 * value.
 */
@Composable
fun CustomPinCell(
    modifier: Modifier,
    value: String,
    active: Boolean = false
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val (cursor, setCursor) = remember { mutableStateOf("") }

    // Blinks the cursor while the cell is the active one
    LaunchedEffect(cursor, active) {
        // The effect is keyed on cursor, so each toggle restarts it, producing a loop: "" then "|"
        // after 350 ms, then "" after another 350 ms, and so on. The delayed toggle runs in the
        // remembered composition scope, so a pending toggle can still fire after active turns
        // false; the restarted effect then sees active as false and stops.
        if (active) {
            coroutineScope.launch {
                delay(350L)
                setCursor(if (cursor.isEmpty()) "|" else "")
            }
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Disabling focus keeps the D-pad from landing on the text, so key handling stays with the
        // cell's modifiers.
        val textModifier = Modifier
            .fillMaxWidth()
            .focusable(enabled = false)
        val color = colorResource(R.color.input_text)
        // Four weights of one family are mapped into Font entries; the list is rebuilt on each
        // recomposition.
        val fontFamily =
            FontFamily(
                listOf(
                    AppFont(R.font.roboto_thin, AppFontWeight.THIN),
                    AppFont(R.font.roboto_regular, AppFontWeight.NORMAL),
                    AppFont(R.font.roboto_medium, AppFontWeight.MEDIUM),
                    AppFont(R.font.roboto_bold, AppFontWeight.BOLD)
                ).map { Font(it.resId, it.weight.fontWeight, it.style.fontStyle) }
            )

        // Active is true only for the first empty cell, so hiding value here never hides an
        // entered digit.
        Text(
            text = if (active) cursor else value,
            modifier = textModifier,
            color = color,
            fontSize = scaledSp(PIN_CELL_TEXT_SIZE, context),
            fontFamily = fontFamily,
            letterSpacing = scaledSp(PIN_CELL_LETTER_SPACING, context),
            textAlign = TextAlign.Center,
            lineHeight = scaledSp(PIN_CELL_TEXT_SIZE, context)
        )
    }
}

/**
 * The text, error flag and focus handling are owned by the caller; maxLength sets both the cell
 * count and the limit passed to the input field, and isFocused only drives the tooltip.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun PinTextField(
    value: String,
    onValueChange: (String) -> Unit,
    isError: MutableState<Boolean>,
    isFocused: Boolean,
    errorMessage: String,
    focusManager: FocusManager,
    maxLength: Int = 6,
    onFocusClear: () -> Unit = {},
) {
    val context = LocalContext.current
    val passwordVisible = rememberSaveable { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    // Fixed at first composition, so a later change to maxLength alters the limit given to
    // PinInputField but not the number of cells or the length check.
    val cellCount = remember { maxLength }
    val textFieldFocusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    var size by remember { mutableStateOf(Size.Zero) }
    val isTextFieldFocused = remember { mutableStateOf(false) }
    val isContainerFocused = remember { mutableStateOf(false) }
    val isInputFocused = remember { mutableStateOf(false) }
    val anyFocused = isTextFieldFocused.value || isContainerFocused.value || isInputFocused.value
    // The error border shows only once no part of the widget has focus, for example after the user
    // moves away with isError set.
    val showError = isError.value && !anyFocused

    // onFocusClear runs on every edit. A value is accepted only if it is all digits and no longer
    // than cellCount; with the default of six, a seventh digit is rejected.
    val handleValueChange = { newValue: String ->
        onFocusClear()

        if (newValue.length <= cellCount && TextUtils.isDigitsOnly(newValue)) {
            onValueChange(newValue)
        } else {
            // A rejected value keeps the prior one. For example, "12a" or a pasted "1a2b" after
            // "1" leaves "1".
            onValueChange(value) // Return previous valid state
        }
    }

    // Hidden field that receives the typed digits
    PinInputField(
        value,
        handleValueChange,
        Modifier
            .size(1.dp)
            .focusRequester(textFieldFocusRequester)
            .onPreviewKeyEvent {
                // Only key-down events for Enter, Down and Right are consumed; all other keys
                // reach the field unchanged. Enter or Down moves focus down twice from this field,
                // and Right jumps to the visibility toggle.
                val keyEvent = it.nativeKeyEvent
                onFocusClear()
                var handled = false
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    val key = it.key
                    if (key == Key.Enter || key == Key.DirectionDown) {
                        focusManager.moveFocus(FocusDirection.Down)
                        focusManager.moveFocus(FocusDirection.Down)
                        handled = true
                    } else if (key == Key.DirectionRight) {
                        focusRequester.requestFocus()
                        handled = true
                    }
                }
                handled
            }
            .onFocusChanged {
                // Changing focus also calls onFocusClear, just as typing does.
                onFocusClear()
                isTextFieldFocused.value = it.isFocused
            },
        !passwordVisible.value,
        maxLength,
        { focused: Boolean -> isInputFocused.value = focused }
    )

    // Focus is requested once, on first composition, so the field is ready to take digits right
    // away.
    LaunchedEffect(Unit) {
        textFieldFocusRequester.requestFocus()
    }

    // Its measured size is stored on each layout pass and passed to ErrorTooltip for positioning.
    Box(
        modifier = Modifier
            .onGloballyPositioned { coordinates -> size = coordinates.size.toSize() }
            .onFocusChanged { isContainerFocused.value = it.isFocused }
            .focusable(enabled = false)
    ) {
        Row(
            // As tall as the cells: the visibility toggle fills the row's height.
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .padding(2.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            repeat(cellCount) { index ->
                val isLastCell = value.length == cellCount && cellCount - 1 == index
                val isFocusedCell = value.length == index
                val showBorderFocus = (anyFocused && (isFocusedCell || isLastCell))
                // The focus border wins, but showError is already false whenever anything has
                // focus; other cells then get a border in the background color, which looks like
                // no border.
                val borderColor = when {
                    showBorderFocus -> colorResource(R.color.input_border_focus)
                    showError -> colorResource(R.color.input_border_error)
                    else -> colorResource(R.color.input_background)
                }
                val char = value.getOrNull(index)?.toString() ?: ""
                val isEmpty = char.isEmpty()
                // A filled cell shows its digit only while passwordVisible is true; otherwise it
                // shows "*".
                val cellValue = if (isEmpty) "" else {
                    if (passwordVisible.value) char else "*"
                }
                CustomPinCell(
                    value = cellValue,
                    modifier = Modifier
                        .width(scaledDp(64, context))
                        .height(scaledDp(72, context))
                        .background(
                            colorResource(R.color.input_background),
                            RoundedCornerShape(scaledDp(4.37, context))
                        )
                        .clickable {
                            // Tapping any cell sends input back to the hidden field and opens the
                            // soft keyboard.
                            textFieldFocusRequester.requestFocus()
                            keyboardController?.show()
                        }
                        .border(scaledDp(4, context), borderColor, RoundedCornerShape(scaledDp(4.37, context)))
                        .onPreviewKeyEvent {
                            // Same rules as the field's key handler, except Enter or Down moves
                            // focus down only once from a cell.
                            val keyEvent = it.nativeKeyEvent
                            onFocusClear()
                            var handled = false
                            if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                                val key = it.key
                                if (key == Key.Enter || key == Key.DirectionDown) {
                                    focusManager.moveFocus(FocusDirection.Down)
                                    handled = true
                                } else if (key == Key.DirectionRight) {
                                    focusRequester.requestFocus()
                                    handled = true
                                }
                            }
                            handled
                        },
                    active = value.length == index,
                )
                // Follows every cell, including the last, so there is spacing before the toggle as
                // well.
                Spacer(modifier = Modifier.size(scaledDp(16, context)))
            }
            // Shares the requester that the Right key targets in both key handlers.
            PasswordVisibilityToggle(passwordVisible, focusRequester)
        }
        // Shown according to the caller's isFocused, not the internal focus flags.
        ErrorTooltip(isFocused, errorMessage, size, TooltipConfig())
    }
}
