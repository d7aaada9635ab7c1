/*
 * Draws the landing waiting screen inside ThemeSurface. A full-size column, centred both ways,
 * stacks an asynchronously loaded logo, an Indicator and two centred white texts.
 */
package landing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.config2.SessionRepository
import app.error.Indicator
import app.ui.theme.ThemeSurface
import coil.compose.AsyncImage
import com.alrarix.clarovideo_atv.R

object LandingScreen {
    @Composable
    fun Content() {
        // The logo URL (an asset) and both texts (translations) are looked up by key in the session configuration.
        val texts = SessionRepository.getInstance().sdk
        ThemeSurface {
            // The outer 30 dp padding plus Arrangement.Center keeps the group vertically centred
            // inside the inset area.
            Column(Modifier.fillMaxSize().padding(30.dp), Arrangement.Center, Alignment.CenterHorizontally) {
                // Coil loads the logo at 90 by 90 dp, and its contentDescription is a fixed string
                // rather than a translation.
                AsyncImage(modifier = Modifier.size(90.dp), model = texts.getAsset("landing_head_logoClarovideo"), contentDescription = "logo_image")
                Indicator(Modifier.padding(vertical = 20.dp))
                // The title and description share font, colour and 60 dp side padding. Only the
                // vertical padding differs: 20 dp around the title and 6 dp around the
                // description.
                Text(texts.translate("iptelmex_configuration_title_label"), Modifier.fillMaxWidth().padding(horizontal = 60.dp, vertical = 20.dp), color = colorResource(R.color.text_white), fontSize = 18.sp, fontWeight = FontWeight.Normal, textAlign = TextAlign.Center)
                Text(texts.translate("iptelmex_configuration_description_label"), Modifier.fillMaxWidth().padding(horizontal = 60.dp, vertical = 6.dp), color = colorResource(R.color.text_white), fontSize = 18.sp, fontWeight = FontWeight.Normal, textAlign = TextAlign.Center)
            }
        }
    }
}
