/*
 * Draws the episode header in one of two layouts chosen by isTablet. On tablets it shows a
 * bottom-aligned row of series title, season/episode text and episode title, each sized through
 * scaledSp. On phones it shows only the title, at a size computed here from font density and
 * screen height. The phone branch ignores serieText and episodeTitle, and every text uses the same
 * white colour resource.
 */
package app.episode.ui

import android.content.res.Resources
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.contentlabel.scaledSp
import com.alrarix.clarovideo_atv.R

@Composable
fun showEpisodeHeader(
    title: String,
    serieText: String,
    episodeTitle: String,
    isTablet: Boolean
) {
    if (isTablet) {
        // 2) Modo tablet
        Row(
            modifier = Modifier.padding(horizontal = 60.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            // Título de la serie
            Text(
                text = title,
                color = colorResource(R.color.text_white),
                fontSize = scaledSp(40f, LocalContext.current),
                fontWeight = FontWeight.Bold
            )
            // Temporada / Episodio
            Text(
                text = serieText,
                color = colorResource(R.color.text_white),
                fontSize = scaledSp(32f, LocalContext.current),
                fontWeight = FontWeight.Normal,
                modifier = Modifier.padding(horizontal = 2.dp)
            )
            // Título del episodio
            Text(
                text = episodeTitle,
                color = colorResource(R.color.text_white),
                fontSize = scaledSp(32f, LocalContext.current),
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(horizontal = 2.dp)
            )
        }
    } else {
        // 1) Modo teléfono → ajustamos tamaño de fuente
        val context = LocalContext.current
        // Phone size starts from 40 divided by scaledDensity and shrinks linearly when the display
        // is shorter than 1080 px. Example: scaledDensity 2 and a 720 px tall screen give 20, then
        // scale 720*100/1080 ≈ 66.67, so 20 * 0.6667 ≈ 13.33, truncated to 13 sp.
        val density = context.resources.displayMetrics.scaledDensity
        val baseSize = 40 / density     // tamaño base (40) dividido por la densidad de fuente
        // Height comes from the system Resources rather than from the composable's context.
        val measuredPx = Resources.getSystem().displayMetrics.heightPixels
        val referencePx = 1080f

        // ecuación simple: escala proporcional al alto de pantalla
        val scaledSize = if (measuredPx < referencePx) {
            val scale = measuredPx * 100 / referencePx
            baseSize * (scale / 100f)
        } else {
            // At or above 1080 px the size is never enlarged, so 40 / scaledDensity is the upper
            // bound.
            baseSize
        }

        Text(
            text = title,
            color = colorResource(R.color.text_white),
            fontSize = scaledSize.toInt().sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 60.dp)
        )
    }
}
