/*
 * Renders the detail screen for one content item as a single composable fed by LiveData on a
 * ContentViewModel. Each LiveData is observed as Compose state, and nothing is drawn while
 * configData's group has a null common. A header column holds the background art, progress bar,
 * commercial labels and action buttons, and its measured height goes into state that scrollHeader
 * reads along with the scroll state. Button, episode, recommendation and talent actions go back to
 * the view model, favourite taps go to onContentDetailAction, and each lifecycle resume launches
 * resetStateOnObserve with the scroll state.
 */
package content.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LifecycleOwner
import analytics.Analytics
import app.config.ApaConfiguration
import app.content.Content
import app.contentlabel.DimensionHelper
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import font.AppFont
import font.AppFontWeight
import app.episode2.showEpisodes
import ui.compose.recommendations.RecommendationsSection
import app.offer.button.ContentDetailButtons
import app.talents.TalentRow
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.alrarix.clarovideo_atv.R
import app.ui.compose.RobotoText as AppText
import content.components.ContentHeader
import dpad.ProgressBar as ContentProgressBar
import content.components.scrollHeader
import app.analytics.events2.BeginCheckoutEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.catalog.model.Action
import app.catalog.model.Group as PromoContent
import app.config2.SessionRepository
import kotlinx.coroutines.launch
import app.catalog.ButtonInfo
import app.catalog.ListButtons
import app.catalog.PurchaseButtonInfo
import purchase.ui.PurchaseDisclaimer

/**
 * The lifecycle owner defaults to the composition's and only hosts the resume observer; in this
 * body onContentDetailAction only ever receives Action.OnFavoriteClick.
 */
@Composable
fun ContentDetailView(
    contentViewModel: ContentViewModel,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    onContentDetailAction: (Action) -> Unit
)
{
    // Source of every translated label below, fetched again on each recomposition.
    val config = SessionRepository.getInstance().sdk
    // Until configData posts, the initial Group is used, and with a null common the body below
    // renders nothing.
    val promoContent by contentViewModel.configData.observeAsState(initial = PromoContent(null, null))
    // Declared nullable and read only through safe calls, so a null leaves the commercial labels,
    // the disclaimer and the family label hidden.
    val purchaseInfo: PurchaseButtonInfo? by contentViewModel.detailLiveData.observeAsState(
        initial = PurchaseButtonInfo(
            null,
            null
        )
    )
    // Feeds the recommendations ribbon; the empty initial list keeps that ribbon hidden.
    val recommendationsList by contentViewModel.favoritesLiveData.observeAsState(ArrayList())
    // Read only inside the season button callback, as a snapshot taken at click time.
    val season by contentViewModel.seriesLiveData.observeAsState(null)
    // Passed to showEpisodes, which is only called once this is non-null and groupId is not blank.
    val mediaInfo by contentViewModel.userBookmarkLiveData.observeAsState(null)
    // The empty initial value keeps the episode list hidden until a group id arrives.
    val groupId by contentViewModel.selectedIdLiveData.observeAsState("")
    contentViewModel.selectedItemLiveData.observeAsState(Content())

    // Walks from the purchase info to the first listed button. A null at any step leaves
    // externalsBtn2 null, and every value derived from it falls back to false or an empty label.
    var externalsListBtn: ListButtons?
    externalsListBtn = purchaseInfo?.listButtons
    var externalsBtn: List<ButtonInfo>?
    externalsBtn = externalsListBtn?.buttons
    var externalsBtn2: ButtonInfo?
    externalsBtn2 = externalsBtn?.firstOrNull()
    // A null purchasable flag counts as false.
    val hasCustomButton = externalsBtn2?.purchasable ?: false
    // Compared with 1, so null or any other value counts as not purchased.
    val isSinglePurchase = externalsBtn2?.wasPurchased == 1
    // Commercial info is shown for a purchasable first button unless its wasPurchased is 1.
    val showCommercialInfo = hasCustomButton && !isSinglePurchase
    // Family of the first button, used as the prefix of the two access translation keys.
    val offerKey = externalsBtn2?.family ?: ""
    val licensedContentComercialLabel = config.translate("${offerKey}_access_additionalInfo_label")
    // Billing period, only shown next to a price
    val periodLabel = if (externalsBtn2?.price.isNullOrEmpty()) "" else "/" + config.translate(externalsBtn2?.periodicity ?: "")
    // Example: currency "$", price "99" and a periodicity translating to "month" give
    // "$99/month.". With no price the label is empty.
    val priceLabel =
        if (externalsBtn2?.price.isNullOrEmpty()) "" else "${externalsBtn2?.currency}${externalsBtn2?.price}$periodLabel."
    // Pre-purchase notice. It opens comercialLabel and is one of the two texts that can enable the
    // commercial row.
    val comercialTextoAvisoPreCompraLabel = config.translate("${offerKey}_access_commercialInfo_label")
    // Promotion text shown in blue after comercialLabel. Its key takes the family directly rather
    // than offerKey.
    val promoLabel = config.translate("FichaContenido_Comercial_TextoPromocion_" + externalsBtn2?.family)
    // The trailing space separates this text from promoLabel in the row. With an empty priceLabel
    // the spaces remain.
    val comercialLabel =
        "$comercialTextoAvisoPreCompraLabel $priceLabel "
    // Unlike the labels above, this checks every button. It needs one that is visible, explicitly
    // purchasable and has wasPurchased 0. A missing list yields false through the == true
    // comparison.
    val hasFamilyOffer = purchaseInfo?.listButtons?.buttons?.any {
        it.visible == 1 && it.purchasable == true && it.wasPurchased == 0
    } == true
    // Series viewing progress; the bar reads the last vistime progress of its first item.
    val userProgress by contentViewModel.serieLiveData.observeAsState(null)
    // The elvis turns a null observed value into false, so the buttons and the favourite action
    // get a plain Boolean.
    val isFavourite: Boolean = contentViewModel.isFavoriteLiveData.observeAsState(initial = false).value ?: false
    // Shared by scrollHeader, verticalScroll, the resume reset and the scroll to the top after a
    // group is picked from the episodes.
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    // Header height in pixels. It starts at 400 until the header column is measured, and
    // rememberSaveable keeps it across configuration changes.
    val headerHeight = rememberSaveable { mutableStateOf(400) }

    // Without the common group the composable emits nothing and registers no lifecycle observer.
    if (promoContent.common != null) {
        val group = promoContent.common!!
        // Keyed on the lifecycle owner, so a new owner disposes the old observer before one is
        // added to the new owner.
        DisposableEffect(lifecycleOwner) {
            // Only ON_RESUME acts, launching in the composition's scope, which is cancelled once
            // this composable leaves.
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) coroutineScope.launch(block = resetStateOnObserve(scrollState))
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            // Without removal the lifecycle would keep the observer, and with it the captured
            // scope and scroll state, after the screen leaves composition.
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
        // Modifier order matters here: scrollHeader is given the scroll state and header height
        // before verticalScroll is applied, and the width comes from DimensionHelper with 60.
        Column(
            modifier = Modifier
                .scrollHeader(scrollState, headerHeight)
                .width(DimensionHelper.percentOfWidth(60, LocalContext.current).dp)
                .verticalScroll(scrollState)
        ) {
            // Stacks the art box first and the header column on top, so the header draws over the
            // image.
            Box {
                // The art area height is scaledDp of 652. The image is padded 300 dp from the
                // start, leaving the gradient alone on the left.
                Box(modifier = Modifier.height(scaledDp(652f, LocalContext.current, true))) {
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current).data(group.imageLarge).build(),
                        contentDescription = "bg_image",
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(start = 300.dp),
                        contentScale = ContentScale.FillBounds
                    )
                    // startX at positive infinity and endX at 0 run the gradient from the right
                    // edge leftwards. The 0.008 stop sits on the right by the image, and the last
                    // two stops share a colour, so the left part is a flat fill.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                Brush.horizontalGradient(
                                    0.008f to Color(0x26000000),
                                    0.339f to Color(0xB3121212),
                                    0.584f to Color(0xFF121212),
                                    1.0f to Color(0xFF121212),
                                    startX = Float.POSITIVE_INFINITY,
                                    endX = 0f
                                )
                            )
                    )
                }
                // Every layout pass writes this column's measured pixel height into headerHeight,
                // replacing the 400 default.
                Column(
                    modifier = Modifier
                        .padding(horizontal = scaledDp(20f, LocalContext.current, true))
                        .onGloballyPositioned { coordinates ->
                            headerHeight.value = coordinates.size.height
                        }
                ) {
                    Column(modifier = Modifier.padding(top = scaledDp(26f, LocalContext.current, true))) {
                        ContentHeader(promoContent.common!!)
                    }
                    // The bar appears only when that last progress is above 0. A null user
                    // progress, empty items or a missing vistime default to 0, and the spacer
                    // takes the bar's place.
                    if (userProgress != null && (userProgress!!.items.firstOrNull()?.vistime?.last?.progress ?: 0) > 0) {
                        Box(
                            modifier = Modifier.padding(
                                start = scaledDp(72f, LocalContext.current),
                                top = scaledDp(10f, LocalContext.current)
                            )
                        ) {
                            // Scaled width and height are turned into Int; the progress passed is
                            // the same value checked above.
                            ContentProgressBar(
                                scaledDp(908f, LocalContext.current).value.toInt(),
                                scaledDp(16f, LocalContext.current).value.toInt(),
                                userProgress!!.items.first().vistime!!.last.progress
                            )
                        }
                    } else {
                        Spacer(modifier = Modifier.height(scaledDp(10f, LocalContext.current, true)))
                    }
                    // The disclaimer needs purchasable to be exactly false on the first button.
                    // A null flag or an empty list hides it, as does visible 1 on the play or
                    // freemium play button.
                    if (purchaseInfo?.playButton?.visible != 1 &&
                        purchaseInfo?.playFreemiumButton?.visible != 1 &&
                        purchaseInfo?.listButtons?.buttons?.firstOrNull()?.purchasable == false
                    ) {
                        Box(
                            modifier = Modifier
                                .width(scaledDp(1096f, LocalContext.current))
                                .padding(horizontal = scaledDp(72f, LocalContext.current))
                                .background(colorResource(R.color.purchase_disclaimer_bg))
                        ) {
                            PurchaseDisclaimer(21f, Alignment.Start, 5)
                        }
                    }
                    // Needs at least one qualifying button and a non-empty additionalInfo
                    // translation for the family.
                    if (hasFamilyOffer && licensedContentComercialLabel.isNotEmpty()) {
                        // Small label in a Roboto family built from four AppFont entries, each
                        // mapped to a Compose Font by resource, weight and style.
                        Text(
                            text = licensedContentComercialLabel,
                            modifier = Modifier.padding(
                                start = scaledDp(72f, LocalContext.current),
                                top = 10.dp
                            ),
                            color = colorResource(R.color.purchase_family_label),
                            fontSize = 9.sp,
                            fontFamily = FontFamily(
                                listOf(
                                    AppFont(R.font.roboto_thin, AppFontWeight.THIN),
                                    AppFont(R.font.roboto_regular, AppFontWeight.NORMAL),
                                    AppFont(R.font.roboto_medium, AppFontWeight.MEDIUM),
                                    AppFont(R.font.roboto_bold, AppFontWeight.BOLD)
                                ).map { Font(it.resId, it.weight.fontWeight, it.style.fontStyle) }
                            )
                        )
                    }
                    // Needs showCommercialInfo plus a non-empty notice or promotion text; a price
                    // alone does not show the row.
                    if (showCommercialInfo && (comercialTextoAvisoPreCompraLabel.isNotEmpty() || promoLabel.isNotEmpty())) {
                        Row(
                            modifier = Modifier.padding(
                                start = scaledDp(72, LocalContext.current),
                                top = scaledDp(20, LocalContext.current),
                                bottom = scaledDp(15, LocalContext.current)
                            )
                        ) {
                            // Both texts use scaledSp of 32 as an Int; the second text computes it
                            // again rather than reusing textSize.
                            val textSize = scaledSp(32, LocalContext.current).value.toInt()
                            AppText(comercialLabel, Modifier, R.color.text_white, textSize, FontWeight.Normal)
                            AppText(
                                promoLabel,
                                Modifier,
                                R.color.purchase_blue_text,
                                scaledSp(32, LocalContext.current).value.toInt(),
                                FontWeight.Normal
                            )
                        }
                    }
                    // After content the arguments are positional: purchase info, preview flag,
                    // whether the media has a serie, favourite flag, then the play, purchase,
                    // season and favourite callbacks, and the launcher. extendedCommon must be
                    // non-null here, or the !! throws.
                    ContentDetailButtons(
                        content = group,
                        purchaseInfo,
                        group.extendedCommon!!.media?.hasPreview ?: false,
                        group.extendedCommon.media?.serie != null,
                        isFavourite,
                        { selectedGroupId, purchaseButtonInfo, isSelected ->
                            contentViewModel.playContent(selectedGroupId, purchaseButtonInfo, isSelected, null)
                        },
                        { purchaseButtonInfo, selectedGroupId ->
                            contentViewModel.contentDetailView.onPlanSelected(purchaseButtonInfo!!, selectedGroupId)
                            // Tracking happens after openPurchase, on every purchase tap. It reads
                            // contentViewModel.purchaseInfo rather than the local group.
                            Analytics.instance!!.track(
                                BeginCheckoutEvent(contentViewModel.purchaseInfo!!, contentViewModel.priceText)
                            )
                        },
                        {
                            // Takes season and group id as observed at click time; nothing happens
                            // unless the season lists at least one season.
                            val selectedSeason = season
                            // groupId can still be null if the LiveData posts null, so it falls
                            // back to empty.
                            val selectedGroupId = groupId ?: ""
                            if (selectedSeason != null && selectedSeason.seasons.size > 0) {
                                contentViewModel.contentDetailView.onAssetSelected(selectedSeason, selectedGroupId)
                            }
                        },
                        { selectedGroupId ->
                            onContentDetailAction(Action.OnFavoriteClick(isFavourite, selectedGroupId))
                        },
                        contentViewModel.launcher
                    )
                }
            }
            // Lower section under the header with episodes, recommendations and talents, each
            // hidden when its data is missing.
            Column(modifier = Modifier.padding(top = scaledDp(40f, LocalContext.current))) {
                if (!groupId.isNullOrBlank() && mediaInfo != null) {
                    // The first callback writes the chosen episode into selectedItemLiveData; the
                    // second selects a group and then scrolls back up.
                    showEpisodes(
                        mediaInfo!!,
                        { episode ->
                            contentViewModel.selectedItemLiveData.value = episode
                        },
                        { selectedGroupId ->
                            contentViewModel.selectGroup(selectedGroupId)
                            // The animation runs in the remembered scope, so it does not block the
                            // click handler.
                            coroutineScope.launch { scrollState.animateScrollTo(0) }
                        }
                    )
                }
                // Null entries are dropped before rendering. A click selects the group as an
                // episode group change does, but without the scroll to the top.
                if (!recommendationsList.isNullOrEmpty()) {
                    RecommendationsSection(
                        title = config.translate("vcard_ribbon_recommendations_label"),
                        recommendations = recommendationsList!!.filterNotNull()
                    ) { selectedGroupId ->
                        contentViewModel.selectGroup(selectedGroupId)
                    }
                }
                // Talents come from Gracenote (source 3) when enabled, otherwise from the content roles (source 2)
                var talentSource = 2
                // Gracenote is used only when hasCast() is true. A missing external
                // block or cast falls back to the roles, with talentSource left at 2.
                val talents = if (promoContent.getExternal() != null &&
                    promoContent.getExternal()?.gracenote != null &&
                    promoContent.getExternal()?.gracenote?.hasCast() == true
                ) {
                    // Captured by the talent click below, so showItemAt receives the source of the
                    // list the talent came from.
                    talentSource = 3
                    promoContent.getExternal()!!.gracenote.getCastEntries()
                } else {
                    // Null roles or a null collectEntries result fall back to an empty list, so
                    // TalentRow always gets a list.
                    group.extendedCommon?.roles?.collectEntries() ?: ArrayList()
                }
                // Title for the talent row, from the same translation source as the other labels.
                val recommendationsTalents = config.translate("vcard_ribbon_talents_label")
                TalentRow(recommendationsTalents, talents = talents, onListItemClick = { talent ->
                    contentViewModel.contentDetailView.showItemAt(talent, talentSource)
                })
            }
        }
    }
}
