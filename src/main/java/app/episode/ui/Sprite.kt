/*
 * Shows a thumbnail frame cut from a sprite sheet and places it horizontally along a track. Glide
 * loads the whole sheet into a remembered bitmap state. While visible is true, each composition
 * does three things: it sizes a square box from widthDp, the density and the screen height; it
 * offsets the frame box by the value from scaleToRange; and it crops the frame for timeMillis with
 * getSpriteFrame. getSpriteFrame maps a time to a grid cell using secondsByFrame and framesByRow,
 * and returns null instead of throwing when that cell lies outside the sheet, in which case no
 * image is drawn.
 */
package app.episode.ui

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.config.SpritesConfig
import app.contentlabel.DimensionHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.math.floor

@Composable
fun Sprite(
  visible: Boolean,
  timeMillis: Float,
  imageSprites: String,
  spritesConfig: SpritesConfig,
  props: LongPressProps?,
  widthDp: Int,
  valueRange: ClosedFloatingPointRange<Float>,
  modifier: Modifier = Modifier,
) {
  val context = LocalContext.current
  // This state survives recomposition. It is null until Glide delivers the sheet and again after
  // the load is cleared, and the image is skipped whenever it is null.
  var bitmapState by remember { mutableStateOf<Bitmap?>(null) }

  // Load the whole sprite sheet once per context and sheet address
  LaunchedEffect(context, imageSprites) {
    // Resetting to null first means a new sheet address never shows frames cropped from the
    // previous sheet.
    bitmapState = null
    Glide.with(context)
      .asBitmap()
      .load(imageSprites)
      .into(object : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
          bitmapState = resource
        }

        // Glide calls this when it clears the load, and dropping the reference hides the frame
        // instead of keeping the released bitmap.
        override fun onLoadCleared(placeholder: Drawable?) {
          bitmapState = null
        }
      })
  }

  // The load above runs even while hidden, so the sheet can already be in memory when the preview
  // becomes visible.
  if (visible) {
    var width = widthDp.toFloat()

    val dm = context?.resources?.displayMetrics ?: Resources.getSystem().displayMetrics
    // Divides by density over 160, so a widthDp of 320 on a 320 dpi screen gives 160.
    var squareW = width / (dm.densityDpi.toFloat() / 160)

    val heightSquare = Resources.getSystem().displayMetrics.heightPixels
    // if screen height is less than 1080
    if (heightSquare < 1080f) {
      // Shrinks the width in proportion on screens shorter than 1080 px. For example, at 720 px
      // the factor is 100*720/1080/100 ≈ 0.667, so 160 becomes about 106.7. The height is read
      // from the system metrics, not from the context's metrics.
      squareW = squareW * (100 * heightSquare / 1080f / 100)
    }

    // aspectRatio(1f) makes the box square, so maxWidth inside it equals squareW.
    BoxWithConstraints(modifier = Modifier.width(squareW.dp).aspectRatio(1.0f)) {
      // Without props the position argument falls back to 0.
      val arg = props?.computeNewPosition()?.toFloat() ?: 0f
      val xOffset: Float = scaledSize

      val newPosition = scaleToRange(arg, valueRange, maxWidth.value, scaledSize)

      val fx = LocalContext.current

      // Centers the frame over the current position
      val fixParcialImageWidth = (DimensionHelper.dpToPx(
        spritesConfig.width.toFloat(), fx, true) -
              scaledSize) / 2

      // The box starts half the size difference to the left of newPosition. For example, a
      // converted frame width of 200 against a scaledSize of 100 shifts it 50 to the left.
      val modified = modifier
        .offset(x = (newPosition - fixParcialImageWidth).dp)
        .width(DimensionHelper.dpToPx(spritesConfig.width.toFloat(), LocalContext.current, true).dp)
        .height(DimensionHelper.dpToPx(spritesConfig.height.toFloat(), LocalContext.current, true).dp)

      Box(modifier = modified, contentAlignment = Alignment.BottomCenter) {
        if (bitmapState != null) {
          // The state is read once into a local so the null check and the crop use the same
          // bitmap.
          val bitmapNew = bitmapState!!
          // A new cropped bitmap is produced on every recomposition that reaches this line, for
          // example each time timeMillis changes.
          val croppedBitmap = getSpriteFrame(bitmapNew, timeMillis, spritesConfig)

          // Null means the time mapped to a cell outside the sheet, so nothing is drawn for it.
          if (croppedBitmap != null) {
            val bitmap = croppedBitmap.asImageBitmap()

            val modifierImage = Modifier.fillMaxSize()
            val contentScale = ContentScale.Fit
            val alignment = Alignment.Center

            Image(
              bitmap = bitmap,
              contentDescription = "sprite",
              modifier = modifierImage,
              alignment = alignment,
              contentScale = contentScale
            )
          }
        }
      }
    }
  }
}

// Crops the frame shown at the given time out of the sprite sheet, or null if it is out of bounds
fun getSpriteFrame(bitmap: Bitmap, timeMillis: Float, spritesConfig: SpritesConfig): Bitmap? {
  // Negative times are clamped to 0 before the milliseconds are converted to seconds.
  val roundedSeconds = (if (timeMillis < 0f) 0f else timeMillis) / 1000
  try {
    // A full row spans secondsByFrame*framesByRow seconds. For example, with 10 seconds per frame
    // and 5 frames per row, 73000 ms gives 73 s, which is row floor(73/50)=1 and frame
    // floor(73/10)=7. The column is then 7-5=2, so the crop starts at 2*width and height.
    val numRows = kotlin.math.floor((roundedSeconds / (spritesConfig.secondsByFrame * spritesConfig.framesByRow)).toDouble()).toInt()
    val position = floor((roundedSeconds / spritesConfig.secondsByFrame).toDouble()).toInt()

    val numCols: Int = (position - numRows * spritesConfig.framesByRow)
    val positionLeft = (numCols * spritesConfig.width)
    val positionTop = (numRows * spritesConfig.height)

    // Bitmap.createBitmap throws IllegalArgumentException when the rectangle extends past the
    // source bitmap, which is caught below.
    return Bitmap.createBitmap(
      bitmap,
      positionLeft,
      positionTop,
      spritesConfig.width,
      spritesConfig.height
    )
  } catch (e: Exception) {
    // Any failure, such as a time beyond the sheet's last row, yields null instead of breaking
    // composition.
    return null
  }
}
