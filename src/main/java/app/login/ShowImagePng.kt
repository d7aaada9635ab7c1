package app.login

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import coil.compose.AsyncImage

/**
 * Draws the image at [url] (an asset address of the configuration), loaded by Coil.
 */
@Composable
fun ShowImagePng(url: String, contentDescription: String, modifier: Modifier) {
    AsyncImage(model = url, contentDescription = contentDescription, modifier = modifier)
}
