/*
 * Draws the action row of a content detail screen and decides from the purchase data, the flags
 * passed in and the session which buttons appear. Each rendered button reports through a local
 * listener with a fixed type number from 1 to 6. The listener marks that entry in a remembered
 * list and moves focus to the lowest-positioned entry marked so far. Buttons are laid out in the
 * order of their numbers: offer detail, offer buttons, play, season selection, trailer, favorites.
 * Clicks go to the caller's lambdas, except on offer buttons, which launch checkout through the
 * supplied result launcher.
 */
package app.offer.button

import android.content.Intent
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import app.catalog.model.Common
import app.catalog.PurchaseButtonInfo
import app.config2.SessionRepository
import app.contentlabel.DimensionHelper
import com.alrarix.clarovideo_atv.R
import app.config.CVAdvertisingConfig
import dpad.ContentButton
import app.catalog.ButtonInfo
import app.catalog.CardTitle
import com.alrarix.cv_adrtv.payment.ui.PaymentActivity

/**
 * Log tag for the failures caught in onRenderButtonListener.
 */
private const val TAG = "ContentDetailButtons"

/**
 * When mge is null, only the season, trailer and favorites buttons can appear, because every other
 * branch reads through mge.
 */
@Composable
fun ContentDetailButtons(
    content: app.catalog.model.Common,
    mge: PurchaseButtonInfo?,
    skipEntitlementVerification: Boolean,
    movieSeek: Boolean,
    mgePinProtected: Boolean,
    playContent: (String, PurchaseButtonInfo?, Boolean) -> Unit,
    showOfferDetail: (PurchaseButtonInfo?, String) -> Unit,
    showSeasons: () -> Unit,
    favoriteClick: (String) -> Unit,
    mediaGenre: ActivityResultLauncher<Intent>?
) {
    val context = LocalContext.current
    // Translator for every label below. An empty translation hides the offer detail button but not
    // the other buttons.
    val pinMode = SessionRepository.getInstance().sdk
    // True only when mge has an access code whose enabled is true; a null anywhere in the chain
    // gives false. showOfferButton forwards it to checkout as extra_access_code_enable.
    val userToken = mge?.accessCode?.enabled == true

    // The freemium button is chosen only when it is visible (1) and has a non-empty paywayToken.
    // For example, visible 1 with a null token falls back to playButton, and visible 0 uses
    // playButton directly. The chosen button is still drawn only if its own visible is 1.
    val playButtonInfo = if (mge?.playFreemiumButton?.visible == 1)
        if (mge.playFreemiumButton?.paywayToken.isNullOrEmpty()) mge.playButton
        else mge.playFreemiumButton
    else mge?.playButton

    // Remembered so the same requester instances survive recomposition and stay attached to the
    // buttons they were handed to.
    val focusRequesterPlay = remember { FocusRequester() }
    val focusRequesterButtonOfferDetail = remember { FocusRequester() }
    val focusRequesterListNoPurchase = remember { FocusRequester() }
    val focusRequesterTrailer = remember { FocusRequester() }
    val focusRequesterFavorites = remember { FocusRequester() }
    val focusRequesterSelectSeason = remember { FocusRequester() }

    // Each entry pairs one of the six button numbers with its focus requester and starts inactive.
    // The numbers match those passed to onRenderButtonListener below. Because the list is
    // remembered, active flags set by earlier renders persist across recompositions.
    val listButtons = remember {
        mutableStateOf(
            listOf(
                ContentButton(1, 1, false, focusRequesterButtonOfferDetail),
                ContentButton(2, 2, false, focusRequesterListNoPurchase),
                ContentButton(3, 3, false, focusRequesterPlay),
                ContentButton(4, 4, false, focusRequesterSelectSeason),
                ContentButton(5, 5, false, focusRequesterTrailer),
                ContentButton(6, 6, false, focusRequesterFavorites)
            )
        )
    }

    // Marks the button type as rendered and focuses the rendered button with the lowest position
    fun onRenderButtonListener(focusForButtonNoPurchase: Int) {
        try {
            // Sets active in place on the matching entry and assigns a new list holding the same
            // objects.
            listButtons.value = listButtons.value.map {
                if (it.type == focusForButtonNoPurchase) {
                    it.active = true
                }
                it
            }

            // Focus goes to the lowest-positioned rendered button. For example, if only play (3)
            // and favorites (6) have rendered, play gets focus. If offer detail (1) renders later,
            // focus moves to it.
            // A button that has left composition can no longer take focus; it is marked inactive
            // and the next rendered button is tried.
            listButtons.value
                .filter { it.active }
                .sortedBy { it.position }
                .firstOrNull { button ->
                    try {
                        button.focusRequester?.requestFocus()
                        true
                    } catch (e: IllegalStateException) {
                        button.active = false
                        false
                    }
                }
        } catch (e: Exception) {
            // Any other exception raised while updating or focusing is logged at debug level and
            // goes no further.
            Log.d(TAG, "onRenderButtonListener: $e")
        }
    }

    // Start and top padding of the row come from DimensionHelper's conversion of 72 and 38 and are
    // then applied as dp.
    val btnWidthDp = DimensionHelper.dpToPx(72f, context, true)
    val btnHeightDp = DimensionHelper.dpToPx(38f, context, true)

    Row(
        modifier = Modifier.padding(start = btnWidthDp.dp, top = btnHeightDp.dp, end = 0.dp, bottom = 0.dp)
    ) {
        // Only the first offer in the button list can produce the offer detail button, and only
        // while its wasPurchased is 0.
        val mgeModelShow = mge?.listButtons?.buttons?.getOrNull(0)
        if (mgeModelShow != null && mgeModelShow.wasPurchased == 0) {
            // Both keys are the offer's family followed by a fixed suffix. Title and description
            // must both translate to non-empty text for the button to be drawn.
            val title = pinMode.translate(mgeModelShow.family + "_access_title_button_subscriptionDescription")
            val description = pinMode.translate(mgeModelShow.family + "_access_description_button_subscriptionDescription")
            if (title.isNotEmpty() && description.isNotEmpty()) {
                // A null content id is passed on as an empty string, here and in every click
                // handler below.
                renderOfferDetail(
                    title = title,
                    subtitle = description,
                    showOfferDetail = { showOfferDetail.invoke(mge, content.id ?: "") },
                    onRenderButtonListener = { onRenderButtonListener(1) },
                    focusRequester = focusRequesterButtonOfferDetail,
                )
            }
        }

        // Every offer gets a button, including the first, which may also have produced the offer
        // detail button. Only index 0 reports its render as type 2 and receives a focus requester,
        // so later offers never take focus from the listener.
        mge?.listButtons?.buttons?.forEachIndexed { index, item ->
            showOfferButton(
                content = content,
                buttonItemModel = item,
                viewType = movieSeek,
                movieGenre = content.id ?: "",
                userToken = userToken,
                mediaGenre = mediaGenre,
                onRenderButtonListener = { if (index == 0) onRenderButtonListener(2) },
                focusRequester = if (index == 0) focusRequesterListNoPurchase else null
            )
        }

        // Play reports as type 3 and passes false as the third playContent argument; the trailer
        // button passes true instead.
        if (playButtonInfo != null && playButtonInfo.visible == 1) {
            val title = pinMode.translate("vcard_access_option_button_play")
            // Every action button is sized from DimensionHelper's conversion of 142 by 96,
            // truncated to Int.
            val playWidthDp = DimensionHelper.dpToPx(142f, context, true).toInt()
            val playHeightDp = DimensionHelper.dpToPx(96f, context, true).toInt()

            renderHtmlButton(
                text = title,
                width = playWidthDp, height = playHeightDp,
                iconRes = R.drawable.ic_play_button,
                buttonColors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(R.color.base_red_button),
                    contentColor = colorResource(R.color.button_text_white)
                ),
                onClick = { playContent.invoke(content.id ?: "", mge, false) },
                onRenderButtonListener = { onRenderButtonListener(3) },
                focusRequester = focusRequesterPlay
            )
        }

        // movieSeek shows the season button here and is also sent to checkout as content_is_series
        // by the offer buttons.
        if (movieSeek) {
            val title = pinMode.translate("vcard_access_option_button_selectSeason")
            val playWidthDp = DimensionHelper.dpToPx(142f, context, true).toInt()
            val playHeightDp = DimensionHelper.dpToPx(96f, context, true).toInt()

            renderHtmlButton(
                text = title, width = playWidthDp, height = playHeightDp,
                iconRes = R.drawable.ic_season_button,
                buttonColors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(R.color.gray_button_vcard),
                    contentColor = colorResource(R.color.button_text_white)
                ),
                onClick = { showSeasons() },
                onRenderButtonListener = { onRenderButtonListener(4) },
                focusRequester = focusRequesterSelectSeason
            )
        }

        // skipEntitlementVerification only decides whether the trailer button is shown. Its click
        // reuses playContent with true.
        if (skipEntitlementVerification) {
            val title = pinMode.translate("vcard_access_button_trailer")
            val playWidthDp = DimensionHelper.dpToPx(142f, context, true).toInt()
            val playHeightDp = DimensionHelper.dpToPx(96f, context, true).toInt()

            renderHtmlButton(
                text = title,
                width = playWidthDp, height = playHeightDp,
                iconRes = R.drawable.ic_trailer_button,
                buttonColors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(R.color.gray_button_vcard),
                    contentColor = colorResource(R.color.button_text_white)
                ),
                onClick = { playContent.invoke(content.id ?: "", mge, true) },
                onRenderButtonListener = { onRenderButtonListener(5) },
                focusRequester = focusRequesterTrailer
            )
        }
        // Because || short-circuits, getConfig is read only when no user is logged in.
        if (SessionRepository.getInstance().currentUser != null || CVAdvertisingConfig.getConfig(context).enable) {
            // Shown when a user is logged in or when the configuration enables it
            val text = pinMode.translate(
                if (mgePinProtected)
                    "vcard_access_option_button_deleteFavoritiesList"
                else
                    "vcard_access_option_button_addFavoritiesList"
            )

            // mgePinProtected selects both the label key and the icon, so the two always agree:
            // true gives the remove pair and false gives the add pair.
            val icon = if (mgePinProtected)
                R.drawable.ic_remove_favorite_button
            else
                R.drawable.ic_add_favorite_button

            val playWidthDp = DimensionHelper.dpToPx(142f, context, true).toInt()
            val playHeightDp = DimensionHelper.dpToPx(96f, context, true).toInt()

            // The click passes only the content id, so favoriteClick must itself tell adding from
            // removing.
            renderHtmlButton(
                text = text,
                width = playWidthDp, height = playHeightDp,
                iconRes = icon,
                buttonColors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(R.color.gray_button_vcard),
                    contentColor = colorResource(R.color.button_text_white)
                ),
                onClick = { favoriteClick.invoke(content.id ?: "") },
                onRenderButtonListener = { onRenderButtonListener(6) },
                focusRequester = focusRequesterFavorites
            )
        }
    }

}

/**
 * One offer of the content's button list. A click opens checkout for this offer in
 * PaymentActivity through mediaGenre, so the result comes back to the content screen. An offer
 * without a label, or without a launcher, draws nothing.
 */
@Suppress("LongParameterList")
@Composable
fun showOfferButton(
    content: Common,
    buttonItemModel: ButtonInfo,
    viewType: Boolean,
    movieGenre: String,
    userToken: Boolean,
    mediaGenre: ActivityResultLauncher<Intent>?,
    onRenderButtonListener: () -> Unit,
    focusRequester: FocusRequester?
) {
    // Captured by the click handler to build the PaymentActivity intent.
    val context = LocalContext.current
    val sdk = SessionRepository.getInstance().sdk
    // The description key is translated first; the plain description is the fallback.
    val title = sdk.translate(buttonItemModel.oneOfferDescKey ?: "").ifEmpty { buttonItemModel.oneOfferDesc ?: "" }
    if (title.isEmpty() || mediaGenre == null) return
    // The click sends the offer's ButtonInfo, the series flag, the content id as extra_group_id,
    // the access-code flag and a CardTitle built from content. putExtra accepts these objects only
    // as Parcelable or Serializable values. Offer buttons share the play button's size, icon and
    // red colours.
    renderHtmlButton(
        text = title,
        width = DimensionHelper.dpToPx(142f, context, true).toInt(),
        height = DimensionHelper.dpToPx(96f, context, true).toInt(),
        iconRes = R.drawable.ic_play_button,
        buttonColors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(R.color.base_red_button),
            contentColor = colorResource(R.color.button_text_white)
        ),
        onClick = {
            val intent = Intent(context, PaymentActivity::class.java)
            intent.putExtra("extra_type_fragment", "CHECKOUT")
            intent.putExtra("extra_purchasebutton", buttonItemModel)
            intent.putExtra("content_is_series", viewType)
            intent.putExtra("extra_group_id", movieGenre)
            intent.putExtra("extra_access_code_enable", userToken)
            intent.putExtra("extra_content_metadata", CardTitle.fromContentItem(content))
            mediaGenre.launch(intent)
        },
        onRenderButtonListener = onRenderButtonListener,
        focusRequester = focusRequester
    )
}
