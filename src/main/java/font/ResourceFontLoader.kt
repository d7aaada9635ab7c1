/*
 * Loads a resource font's Typeface through the context's resources by its resource id.
 */
package font

import android.content.Context
import android.graphics.Typeface

internal object ResourceFontLoader {
    fun load(context: Context, font: ResourceFont): Typeface {
        return context.resources.getFont(font.resId)
    }
}
