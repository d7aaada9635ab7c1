/*
 * Lays out a row of content banners within a fixed total width of 759 units, with top padding
 * derived from screen density and height. One to three items sit side by side and share that
 * width. Four or more items become a column of items 1–3 placed beside a large banner for item 0.
 * Every gap is computed the same way from a base length.
 */
package app.compose

import android.content.res.Resources
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.content.Content

@Composable
fun showContents(contents: List<Content>) {
  val totalItems = contents.size;
  // The gap allowance is 24 per gap between items, so 2 items give 24 and 3 give 48, while a
  // single item gets none.
  val horizontalOffset : Float = when(totalItems){ 1 -> 0f ; in 2..3 -> (totalItems - 1).times(24f) ; else -> 24f }
  val totalHorizontalSize = 759f
  // For example, 3 items give (759 − 48) / 3 = 237 each.
  val contentSize = (totalHorizontalSize - horizontalOffset) / totalItems;
  val context = LocalContext.current;
  val spacePadding : Float

  var dpi : Int? = null
  var ratio = 1f
  // Metrics come from the composition's context when it is present and from the system otherwise;
  // ratio is the dp-to-pixel scale, so 480 dpi gives 3.
  if(context != null){
    dpi = context.resources.displayMetrics.densityDpi;
    ratio = dpi.toFloat() /160
  }else{
    val displayMetrics = Resources.getSystem().displayMetrics;
    dpi = displayMetrics.densityDpi;
    ratio = dpi.toFloat() /160 }


  // Sizes are scaled by the screen density and shrunk on screens shorter than 1080 pixels
  val spaceBaseSize = 231f;
  // Dividing by ratio makes the dp value come out to 231 physical pixels, so at ratio 3 the
  // padding is 77 dp.
  val spaceRadio = spaceBaseSize/ratio
  val screenHeight = Resources.getSystem().displayMetrics.heightPixels;
  // Below 1080 px the padding is scaled by height/1080, so 720 px gives 77 × 0.667 ≈ 51.3 dp.
  spacePadding = if(screenHeight < 1080f){
    (screenHeight*100/1080f)/100 * spaceRadio
  } else {spaceRadio}

  Row(modifier = Modifier.padding(top = spacePadding.dp),verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
    // With an empty list neither branch runs, so only the padded Row is emitted.
    if(totalItems in 1..3){
      // A single item uses the large image, while two or three use the vertical image; the height
      // is fixed for each count.
      val bannerTotalSize : Float = when(totalItems){ 1 -> 454f ; 2 ->594f ; 3-> 384f ; else -> 0f}
      contents.forEach {
        if(totalItems == 1){
        renderBanner(content = it, urlImage = it.imageLarge, width = contentSize , height = bannerTotalSize ) } else {   renderBanner(content = it, urlImage = it.imageBaseVertical, width = contentSize , height = bannerTotalSize ) }
      }
    }
    // Items past index 3 are not drawn, and item 0 comes after the column, so it sits to the
    // column's right.
    if(totalItems >= 4){
      Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        contents.forEachIndexed { index, entry ->
          if(index in 1..3){
              renderBanner(content = entry)
            val dpi : Int
            var ratio = 1f
            if(context != null){ dpi = context.resources.displayMetrics.densityDpi ;
              ratio = dpi.toFloat().div(160); }else{ val displayMetrics = Resources.getSystem().displayMetrics; dpi = displayMetrics.densityDpi; ratio = dpi.toFloat().div(160) }
            val spaceBaseSize = 24f;
            val spaceRadio = spaceBaseSize/ratio
            val screenHeight = Resources.getSystem().displayMetrics.heightPixels;
            // The gap below each column item is 24 physical pixels, scaled by screen height like
            // the top padding.
            var spacePadding : Float = if(screenHeight < 1080f){  ((screenHeight*100/1080f)/100 * spaceRadio)  } else {spaceRadio}
              Spacer(modifier = Modifier.height(spacePadding.dp))
          }
        }
      }
        val dpi : Int
        var ratio = 1f
        var spacePadding : Float = 0f;
        if(context != null){ dpi = context.resources.displayMetrics.densityDpi; ratio = dpi.toFloat()/160 }else{ val displayMetrics = Resources.getSystem().displayMetrics; dpi = displayMetrics.densityDpi; ratio = dpi.toFloat()/160 }
        val spaceBaseSize = 24f;
        val spaceRadio = spaceBaseSize/ratio
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels;
        spacePadding = if(screenHeight < 1080f){  ((screenHeight*100/1080f)/100 * spaceRadio)  } else {spaceRadio}
        // This is a horizontal gap of 24 pixels between the column and item 0's 404×605 banner.
        Spacer(modifier = Modifier.width(spacePadding.dp))
        renderBanner(content = contents[0], urlImage = contents[0].imageBaseVertical, width = 404f, height = 605f )

    }
  }
}
