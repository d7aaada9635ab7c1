/*
 * Draws a colored pill showing the translated label for an event's past, present or future status.
 * The status picks both the translation key and the tag color. The text uses a font family built
 * from the app's typeface list.
 */
package app.epg.channel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.config2.SessionRepository
import app.content.Event
import com.alrarix.clarovideo_atv.R
import app.typeface.TypefaceProvider

@Composable
fun EventTypeLabel(moment : Event.EventStatus){
    val type : String
    val typeTranslated : String
    val color : Int
    val apaconfig = SessionRepository.getInstance().sdk

    // Each known status builds its key from the type word; for example, PRESENT gives
    // playingLive_eventType_description_presentEvent_label with the color tag_present.
    when (moment) {
        Event.EventStatus.PAST -> {
            type = "past"
            typeTranslated = apaconfig.translate("playingLive_eventType_description_${type}Event_label")
            color = R.color.tag_past
        }
        Event.EventStatus.PRESENT -> {
            type = "present"
            typeTranslated = apaconfig.translate("playingLive_eventType_description_${type}Event_label")
            color = R.color.tag_present
        }
        Event.EventStatus.FUTURE -> {
            type = "future"
            typeTranslated = apaconfig.translate("playingLive_eventType_description_${type}Event_label")
            color = R.color.tag_future
        }
        else-> {
            // Any other status translates an empty key and passes resource id 0 as the color.
            type = ""
            typeTranslated = apaconfig.translate(type)
            color = 0
        }
    }
    // Fuentes de la aplicación convertidas a una familia de Compose
    val fontFamily = FontFamily(
        TypefaceProvider.fonts.map { font ->
            Font(font.resId, font.weight.fontWeight, font.style.fontStyle)
        }
    )
    // Padding comes before background in the modifier chain, so the pill is inset 7dp from each
    // side of the box's outer width.
    Box(
        modifier = Modifier
            .height(
                dpToPx(28f).dp
            )
            .padding(
                horizontal = 7.dp
            )
            .background(colorResource(color), RoundedCornerShape(dpToPx(5f))),
        contentAlignment = Alignment.Center
    ) {
        // The text keeps another 8dp of horizontal padding inside the pill; its font family is
        // rebuilt from TypefaceProvider on every composition.
        Text(
            text = typeTranslated,
            modifier = Modifier.padding(horizontal = dpToPx(8f).dp),
            color = colorResource(R.color.text_white),
            fontSize = spToTextUnit(20f),
            fontWeight = FontWeight.Medium,
            fontFamily = fontFamily
        )
    }
}
