/*
 * The web screen collects the view model's html flow, and each new value recomposes the
 * AndroidView so that its update block reloads the page. The Back key and the logo's back action
 * both pop the back stack.
 */
package app.privacy

import android.graphics.Color
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import app.contentlabel.scaledDp
import app.login.showLogo
import com.alrarix.clarovideo_atv.R

/**
 * The full text of the terms or privacy policy in a web view; Back (key or button) returns to
 * the notice.
 */
@Composable
fun termsAndPrivacyWebScreen(navController: NavController, viewModel: TermsAndPrivacyWebViewModel) {
    val context = LocalContext.current
    // The flow starts as an empty string, so a blank page shows until loadHtml sets the text.
    val html = viewModel.html.collectAsState().value
    BackHandler { navController.popBackStack() }
    Column(modifier = Modifier.fillMaxSize().background(colorResource(R.color.default_background))) {
        showLogo(handleBack = { navController.popBackStack() })
        // The factory runs once and makes the WebView transparent, so the column's background
        // shows through. The update block loads the whole HTML again, with a null base URL, each
        // time html changes.
        AndroidView(
            factory = { WebView(it).apply { setBackgroundColor(Color.TRANSPARENT) } },
            update = { it.loadDataWithBaseURL(null, html, "text/html", "utf-8", null) },
            modifier = Modifier.fillMaxSize().padding(horizontal = scaledDp(110, context))
        )
    }
}
