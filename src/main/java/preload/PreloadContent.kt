/*
 * Full-screen loading screen showing the app logo above a progress spinner on the default
 * background colour. Because the spinner always takes its 50 dp, toggling visible never shifts the
 * logo.
 */
package preload

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.alrarix.clarovideo_atv.R

/**
 * It takes no modifier, so it always fills whatever parent hosts it.
 */
@Composable
fun PreloadContent(visible: Boolean) {

    // Logo and spinner stay centred on the full-screen background.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.default_background)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The logo has a fixed 300 by 150 dp size. A null contentDescription leaves it out of
        // accessibility announcements.
        Image(
            painter = painterResource(id = R.drawable.ic_logo_clarovideo),
            contentDescription = null,
            modifier = Modifier.size(width = 300.dp, height = 150.dp)
        )
        // The spinner is always drawn. visible only chooses its colour: white, or transparent
        // when visible is false.
        CircularProgressIndicator(
            modifier = Modifier.size(50.dp),
            color = if (visible) Color.White else Color.Transparent
        )
    }
}
