/*
 * Composable that shows a logo inside a Box. The image is loaded by Coil from an asset that the
 * configuration looks up, and ContentScale.Fit scales it to fit in the 50 by 30 dp area without
 * changing its aspect ratio.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.config.ApaConfiguration
import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * The ImageRequest is rebuilt from the given context every time this composes, and the value
 * getAsset returns is handed to Coil as the data.
 */
@Composable
fun showLandingLogo(context: Context, apaConfiguration: ApaConfiguration) {
    Box {
        // Padding comes before width and height, so it is added outside the 50 by 30 dp box.
        AsyncImage(
            model = ImageRequest.Builder(context = context)
                .data(apaConfiguration.getAsset("landing_head_logoClarovideo"))
                .build(),
            contentDescription = "logo_image",
            modifier = Modifier
                .padding(20.dp)
                .width(50.dp)
                .height(30.dp),
            contentScale = ContentScale.Fit
        )
    }
}
