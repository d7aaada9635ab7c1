/*
 * Draws a remote avatar loaded through Coil, centred in a box, and stacks a new-profile badge
 * above it when the caller flags it as new.
 */
package app.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImagePainter
import coil.compose.LocalImageLoader
import coil.compose.rememberAsyncImagePainter
import com.alrarix.clarovideo_atv.R

@Composable
fun AvatarImage(
    urlImage: String,
    contentDescription: String?,
    scale: ContentScale,
    modifier: Modifier,
    isNew: Boolean = false
) {
    Box(contentAlignment = Alignment.Center) {
        // The painter is kept across recompositions and uses the shared image loader; its state
        // changes recompose this function, so the badge check sees Success.
        val imagePainter = rememberAsyncImagePainter(
            model = urlImage,
            imageLoader = LocalImageLoader.current
        )
        Image(
            painter = imagePainter,
            contentDescription = contentDescription,
            contentScale = scale,
            modifier = modifier
        )
        // The badge is only drawn over an avatar that has finished loading.
        if (imagePainter.state is AsyncImagePainter.State.Success && isNew) {
            // Reusing the avatar's modifier gives the badge the same size and place as the avatar.
            Image(
                painter = painterResource(R.drawable.ic_new_profile),
                contentDescription = null,
                modifier = modifier
            )
        }
    }
}
