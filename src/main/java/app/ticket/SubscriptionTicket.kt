/*
 * Renders a payment ticket that shows the offer, its price, the payment account and the next
 * payment date. Translations and assets come from the session held by SessionRepository. The offer
 * kind taken from buttonInfo decides which poster, price format and texts appear. Plain strings
 * are built first: the price, the account and the end date wrapped into at most two lines. They
 * are then laid out as a centered scrolling column, with a poster beside the details and one or
 * two buttons below. The buttons report back through paymentNavigation or through updateMenuState,
 * depending on whether groupId is empty.
 */
package app.ticket

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.config2.SessionRepository
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.contentlabel.truncateWithEllipsis
import app.error.AppStyles
import app.error.TextButton
import app.catalog.ContentInfo
import app.catalog.PaymentConfirm
import app.ui.theme.ThemeSurface
import app.catalog.ButtonInfo
import app.catalog.PaymentMethod
import payment.vm.PaymentView
import coil.compose.AsyncImage
import com.alrarix.clarovideo_atv.R

/**
 * Holds no state of its own, so every value is recomputed from the arguments and the session each
 * time content recomposes.
 */
object SubscriptionTicket {

    /**
     * Builds every display string up front and then emits the layout. groupId selects the button
     * set, and isSubscriptionWithoutContent only adds a title line. updateMenuState defaults to a
     * no-op, so a caller that passes a non-empty groupId but no callback gets buttons that do
     * nothing when pressed.
     */
    @Composable
    fun content(
        groupId: String,
        isSubscriptionWithoutContent: Boolean,
        buttonInfo: ButtonInfo,
        selectedContent: ContentInfo?,
        paymentMethod: PaymentMethod,
        paymentConfirm: PaymentConfirm,
        paymentNavigation: PaymentView,
        updateMenuState: (Boolean, String?, String?) -> Unit = { _: Boolean, _: String?, _: String? -> },
    ) {

        val context = LocalContext.current
        // The session singleton is read on every composition. config serves every translate and
        // getAsset call below, and locale only prefixes the transactional poster key.
        val config = SessionRepository.getInstance().sdk
        val locale = SessionRepository.getInstance().locale

        // An empty groupId selects the plain subscription flow: the main button calls the listener
        // and no cancel button is shown. A non-empty groupId shows the player label, reports
        // through updateMenuState and adds the cancel button.
        val isSubscription = groupId.isEmpty()
        // The offer kind drives the poster, the price format, the header logo and whether the
        // description shows. The price when below lists three variants with no else branch, so
        // adding a variant to Purchasable requires a new branch there.
        val subscriptionType = Purchasable.of(buttonInfo.offerKind())
        // Transactional offers use a locale-prefixed poster asset keyed by productId. Other kinds
        // use the selected content's medium image, or an empty model when no content is selected.
        val image = if (subscriptionType == Purchasable.TransactionalContent) {
            config.getAsset("${locale}_transactional_${buttonInfo.productId}_poster")
        } else {
            selectedContent?.contentImageMedium ?: ""
        }

        // Promo and description keys are built from buttonInfo.style, as is the tax label key, so
        // each style gets its own texts.
        val promo = config.translate("Ticket_Transaccion_TextoPromocion_${buttonInfo.style}")
        val description = config.translate("Ticket_Transaccion_TextoDescripcion_${buttonInfo.style}")
        val costTaxIncluded = config.translate("${buttonInfo.style}_subscriptionDescription_costTaxIncluded_label")

        val priceText = when (subscriptionType) {
            // Transactional price reads as price, unit text, a slash, then the translated key. A
            // null key is translated as an empty key.
            Purchasable.TransactionalContent -> "${buttonInfo.price}${buttonInfo.oneOfferDesc} / ${config.translate(buttonInfo.oneOfferDescKey ?: "")}"
            Purchasable.Subscription -> {
                // frequency may be a decimal string. "3.0" becomes 3 and yields " / 3 " plus the
                // translated key, while null becomes "0" and drops the suffix. A non-numeric
                // string makes toFloat throw NumberFormatException during composition.
                val time = (buttonInfo.frequency ?: "0").toFloat().toInt()
                val timeAdded = if (time > 0) " / ${time} ${config.translate(buttonInfo.oneOfferDescKey ?: "")}" else ""
                "${buttonInfo.price}${buttonInfo.oneOfferDesc}${timeAdded}"
            }
            // Agreement offers show only the price and unit text, with no period.
            Purchasable.ProductOfferAgreement -> "${buttonInfo.price}${buttonInfo.oneOfferDesc}"
        }

        // Only the first stored card is used. With no card data, the account string is shown
        // instead.
        val cardData = paymentMethod.paymentMethodData?.cardsData?.firstOrNull()

        val accountText = buildString {
            // The label is looked up per gateway. When that translation is empty, the gateway's
            // own text is used instead.
            val paymentText = config.translate("ticket_subscription_${paymentMethod.gateway}_label")
            append(if (paymentText.isEmpty()) paymentMethod.gatewayText else paymentText)
            append(" ")
            if (cardData != null) {
                append(cardData.pan)
            } else {
                // With neither a card nor an account, the text ends in the trailing space alone.
                append(paymentMethod.paymentMethodData?.account ?: "")
            }
        }

        val paymentConfirmInfo = paymentConfirm.endDate
        // Each missing part becomes an empty word. With no date at all, the string is two spaces
        // and later splits into three empty words.
        val endDate = "${paymentConfirmInfo?.day ?: ""} ${paymentConfirmInfo?.month ?: ""} ${paymentConfirmInfo?.year ?: ""}"

        // Splits the date into lines that fit the given widths, the last one cut with "..."
        val widthList = listOf(25, 35)
        // Greedy wrap: a word joins the current line while line length plus word plus one fits the
        // current width; otherwise the line is closed and the next width applies. The extra one is
        // counted even for the first word, so a lone first word fits only up to width minus one.
        val ticketWords = if (widthList.isNotEmpty()) {
            val result = ArrayList<String>()
            var currentLine = StringBuilder()
            var widthIndex = 0
            val words = endDate.split(" ")

            for (word in words) {
                // Once both widths are used, any remaining words are dropped. The word that caused
                // the last overflow is still held in currentLine and is added after the loop.
                if (widthIndex >= widthList.size) break

                val maxWidth = widthList[widthIndex]
                // With word lengths 2, 9 and 4, the line grows to 2, 12, then 17 characters, all
                // within 25, so the result is a single line.
                if (currentLine.length + word.length + 1 <= maxWidth) {
                    if (currentLine.isNotEmpty()) currentLine.append(" ")
                    currentLine.append(word)
                } else {
                    // If the very first word does not fit, an empty line is stored here before it.
                    result.add(currentLine.toString())
                    currentLine = StringBuilder(word)
                    widthIndex++
                }
            }

            // The isEmpty check guarantees at least one entry. With only empty words, the list is
            // a single empty string, so first() and last() below cannot throw.
            if (currentLine.isNotEmpty() || result.isEmpty()) result.add(currentLine.toString())

            // At most three entries can exist: two overflows, then the leftover line. A third is
            // merged into the second, so the list never holds more than two lines.
            if (result.size > widthList.size) {
                val lastTwo = result[result.size - 2] + " " + result.last()
                result.removeAt(result.size - 1)
                result[result.size - 1] = lastTwo
            }

            // Only the last line is capped. One longer than 35 characters keeps its first 32 and
            // gains "...", making exactly 35.
            if (result.last().length > widthList.last()) {
                result[result.size - 1] = result.last().take(widthList.last() - 3) + "..."
            }

            result
        } else {
            listOf(endDate)
        }

        // With a single entry both values hold the same text. The second is only drawn when two
        // entries exist.
        val ticketLine1 = ticketWords.first()
        val ticketLine2 = ticketWords.last()

        ThemeSurface {
            Box(modifier = Modifier.fillMaxSize()) {
                // The outer column fills the screen and scrolls, so the ticket stays reachable
                // when the scaled content is taller than the display.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = scaledDp(139, context))
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The ticket body has a fixed scaled width of 848, and everything below is
                    // centered within it.
                    Column(
                        modifier = Modifier.width(scaledDp(848, context)),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The title is cut to 40 characters before layout, whatever width is
                        // available.
                        Text(
                            text = config.translate("ticket_subscription_title").truncateWithEllipsis(40),
                            modifier = Modifier.fillMaxWidth(),
                            color = colorResource(R.color.white),
                            fontSize = scaledSp(40, context),
                            textAlign = TextAlign.Center,
                            lineHeight = scaledSp(47, context)
                        )

                        Row(
                            modifier = Modifier.padding(top = scaledDp(48, context))
                        ) {
                            // The poster keeps a 240 by 360 frame and is cropped to fill it.
                            AsyncImage(
                                model = image,
                                contentDescription = "poster",
                                modifier = Modifier
                                    .width(scaledDp(240, context))
                                    .height(scaledDp(360, context)),
                                alignment = Alignment.TopCenter,
                                contentScale = ContentScale.Crop
                            )

                            // weight(1f) gives the details column all the width left after the
                            // poster and its 40 start padding.
                            Column(
                                modifier = Modifier
                                    .padding(start = scaledDp(40, context))
                                    .weight(1f)
                            ) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // fill = false lets the logo or title take only the width it
                                    // needs, up to what remains. This way the confirm icon after
                                    // it keeps its place in the row.
                                    Box(
                                        modifier = Modifier.weight(1f, fill = false)
                                    ) {
                                        if (subscriptionType == Purchasable.TransactionalContent) {
                                            // The transactional logo key uses productId without
                                            // the locale prefix that the poster key has.
                                            AsyncImage(
                                                model = config.getAsset("transactional_${buttonInfo.productId}_logo"),
                                                contentDescription = "poster",
                                                modifier = Modifier.height(scaledDp(91.84, context)),
                                                contentScale = ContentScale.FillHeight
                                            )
                                        }

                                        // Non-transactional kinds show the content title, cut to
                                        // 20 characters, in place of the logo.
                                        if (subscriptionType != Purchasable.TransactionalContent) {
                                            Column(modifier = Modifier) {
                                                Text(
                                                    text = (selectedContent?.contentTitle ?: "").truncateWithEllipsis(20),
                                                    color = colorResource(R.color.white),
                                                    fontSize = scaledSp(40, context),
                                                    lineHeight = scaledSp(48, context)
                                                )

                                                if (isSubscriptionWithoutContent) {
                                                    Text(
                                                        text = (selectedContent?.contentTitle ?: "").truncateWithEllipsis(20),
                                                        modifier = Modifier.padding(top = scaledDp(9, context)),
                                                        color = colorResource(R.color.white),
                                                        fontSize = scaledSp(40, context),
                                                        lineHeight = scaledSp(48, context)
                                                    )
                                                }
                                            }
                                        }
                                    }

                                    // The 74 size includes the 16 start padding, so the drawn icon
                                    // is narrower than 74.
                                    AsyncImage(
                                        model = config.getAsset("ticket_subscription_icon_confirm"),
                                        contentDescription = "ic_confirm",
                                        modifier = Modifier
                                            .size(scaledDp(74, context))
                                            .padding(start = scaledDp(16, context)),
                                        contentScale = ContentScale.Fit
                                    )
                                }

                                // minHeight 80 keeps this space even when neither promo nor
                                // description is shown, so the lines below do not move up.
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .sizeIn(minHeight = scaledDp(80, context))
                                ) {
                                    // The promo text is drawn only when its translation for the
                                    // button style is non-empty.
                                    if (promo.isNotEmpty()) {
                                        Text(
                                            text = promo.truncateWithEllipsis(30),
                                            modifier = Modifier.padding(top = scaledDp(16, context)),
                                            color = colorResource(R.color.purchase_checkout_bonus),
                                            fontSize = scaledSp(32, context),
                                            fontWeight = FontWeight.Bold,
                                            lineHeight = scaledSp(38, context),
                                            letterSpacing = scaledSp(-1, context)
                                        )
                                    }

                                    // The description appears only for transactional offers, with
                                    // 40 of bottom padding before the price block.
                                    if (subscriptionType == Purchasable.TransactionalContent && description.isNotEmpty()) {
                                        Text(
                                            text = description.truncateWithEllipsis(35),
                                            modifier = Modifier.padding(
                                                top = scaledDp(8, context),
                                                bottom = scaledDp(40, context)
                                            ),
                                            color = colorResource(R.color.text_white),
                                            fontSize = scaledSp(28, context),
                                            lineHeight = scaledSp(33, context),
                                            letterSpacing = scaledSp(-0.87, context)
                                        )
                                    }
                                }

                                // The whole price block, tax label included, depends on
                                // oneOfferDesc. When it is null or empty, priceText is built but
                                // never shown.
                                if (!buttonInfo.oneOfferDesc.isNullOrEmpty()) {
                                    Column(modifier = Modifier) {
                                        Row(modifier = Modifier) {
                                            Text(
                                                text = config.translate("subscription_totalCost_description_label"),
                                                fontSize = scaledSp(28, context),
                                                lineHeight = scaledSp(32, context)
                                            )
                                            Text(
                                                text = priceText,
                                                modifier = Modifier.padding(start = scaledDp(5, context)),
                                                fontSize = scaledSp(28, context),
                                                fontWeight = FontWeight.Bold,
                                                lineHeight = scaledSp(40, context)
                                            )
                                        }

                                        // Start padding of 79 indents the tax note relative to the
                                        // cost label above it.
                                        Text(
                                            text = costTaxIncluded.truncateWithEllipsis(50),
                                            modifier = Modifier.padding(
                                                start = scaledDp(79, context),
                                                top = scaledDp(4, context)
                                            ),
                                            fontSize = scaledSp(16, context),
                                            lineHeight = scaledSp(19, context)
                                        )
                                    }
                                }

                                // The payment method label and the account are stacked on two
                                // lines, with the account cut to 35 characters.
                                Text(
                                    text = config.translate("ticket_subscription_paymentMethod_label") + " ",
                                    modifier = Modifier.padding(top = scaledDp(16, context)),
                                    fontSize = scaledSp(28, context),
                                    lineHeight = scaledSp(32, context)
                                )
                                Text(
                                    text = accountText.truncateWithEllipsis(35),
                                    modifier = Modifier.padding(top = scaledDp(8, context)),
                                    fontSize = scaledSp(28, context),
                                    fontWeight = FontWeight.Bold,
                                    lineHeight = scaledSp(32, context)
                                )

                                // The first date line sits on the same row as its label.
                                Column(
                                    modifier = Modifier.padding(top = scaledDp(16, context))
                                ) {
                                    Row(modifier = Modifier) {
                                        Text(
                                            text = config.translate("ticket_subscription_nextPayment_label") + " ",
                                            fontSize = scaledSp(28, context),
                                            lineHeight = scaledSp(32, context)
                                        )
                                        Text(
                                            text = ticketLine1,
                                            fontSize = scaledSp(28, context),
                                            fontWeight = FontWeight.Bold,
                                            lineHeight = scaledSp(32, context)
                                        )
                                    }

                                    // The second date line is drawn only when the date wrapped,
                                    // and it starts under the label rather than under the first
                                    // line.
                                    if (ticketWords.size == 2) {
                                        Text(
                                            text = ticketLine2,
                                            fontSize = scaledSp(28, context),
                                            fontWeight = FontWeight.Bold,
                                            lineHeight = scaledSp(32, context)
                                        )
                                    }
                                }
                            }
                        }

                        // The main button's label key depends on whether groupId is empty,
                        // matching the branch its onClick takes.
                        TextButton(
                            text = config.translate(
                                if (isSubscription) "ticket_subscription_option_button_next"
                                else "ticket_subscription_option_button_player"
                            ),
                            onClick = {
                                if (isSubscription) {
                                    // In the subscription flow the button that started the payment
                                    // is handed back to the listener.
                                    paymentNavigation.showPaymentError(groupId, buttonInfo)
                                } else {
                                    // Passes true with the confirmation's nodeId and the groupId.
                                    // The cancel button below sends the same pair with false.
                                    updateMenuState(true, paymentConfirm.nodeId, groupId)
                                }
                            },
                            modifier = Modifier.width(scaledDp(504, context)),
                            textStyle = TextStyle(
                                fontSize = scaledSp(28, context),
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                                lineHeight = scaledSp(33, context)
                            ),
                            padding = PaddingValues(top = scaledDp(106, context)),
                            focusable = true
                        )

                        // The cancel button appears only for a non-empty groupId, alongside the
                        // player label. It uses gray button colors and a smaller top padding of
                        // 37.
                        if (groupId.isNotEmpty()) {
                            TextButton(
                                text = config.translate("ticket_subscription_option_button_cancel"),
                                onClick = {
                                    updateMenuState(false, paymentConfirm.nodeId, groupId)
                                },
                                modifier = Modifier.width(scaledDp(504, context)),
                                colors = AppStyles.grayButtonColors(),
                                textStyle = TextStyle(
                                    fontSize = scaledSp(28, context),
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center,
                                    lineHeight = scaledSp(33, context)
                                ),
                                padding = PaddingValues(top = scaledDp(37, context)),
                                focusable = true
                            )
                        }
                    }
                }
            }
        }
    }
}
