/*
 * Draws a full-screen black overlay with an alert icon, an error title and a secondary alert line,
 * all driven by three LiveData values on the player view model. Nothing is composed while
 * isErrorVisible is false, so the overlay appears and disappears without any state of its own. The
 * initial values of false and empty strings are used until each LiveData first emits.
 */
package tv.dpad

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.compose.RobotoText
import com.alrarix.clarovideo_atv.R
import tvplayer.TvPlayerViewModel

/**
 * Error, info, and alert message display.
 * Error, información y alertas
 */
@Composable
fun ErrorScreen(vm: TvPlayerViewModel) {
    // observeAsState ties each value to the composition's lifecycle, so a new emission from any of
    // the three LiveData sources recomposes this function with the latest value.
    val isVisible by vm.isErrorVisible.observeAsState(initial = false)
    val errorTitle by vm.errorTitle.observeAsState(initial = "")
    val alertTitle by vm.alertTitle.observeAsState(initial = "")
    // When visibility is false, the whole tree below is skipped and nothing is drawn or laid out.
    if (isVisible) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black),
        ) {
            // The 120 dp top padding moves the message block down from the top edge, while the Box
            // still fills the whole black screen.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 120.dp),
            ) {
                // TopCenter places this column at the horizontal centre just below the padding,
                // and each child's CenterHorizontally alignment lines the icon and both texts up
                // on that shared centre.
                Column(
                    modifier = Modifier.align(Alignment.TopCenter),
                ) {
                    // Error Icon / Ícono de Error
                    Image(
                        painter = painterResource(id = R.drawable.ic_alert),
                        contentDescription = null,
                        modifier = Modifier
                            .width(65.dp)
                            .height(60.dp)
                            .align(Alignment.CenterHorizontally),
                    )

                    // Error Message / Mensaje de Error
                    RobotoText(
                        text = errorTitle!!,
                        modifier = Modifier
                            .padding(start = 30.dp, top = 40.dp, end = 30.dp)
                            .align(Alignment.CenterHorizontally),
                        colorRes = R.color.text_white,
                        textSize = 25,
                        fontWeight = FontWeight.Bold,
                    )

                    // The 150 dp side padding is wider than the title's 30 dp, so a long alert
                    // line wraps into a narrower block centred under the title.
                    RobotoText(
                        text = alertTitle,
                        modifier = Modifier
                            .padding(start = 150.dp, top = 30.dp, end = 150.dp)
                            .align(Alignment.CenterHorizontally),
                        colorRes = R.color.text_white,
                        textSize = 18,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
    }
}
