/*
 * Turns a family name, a FontWeight and an int style into a platform Typeface, choosing the API
 * path by the device's SDK level.
 */
package font

import android.graphics.Typeface
import android.os.Build
import components.Component
import flags.FlagHolder
import services.Service
import styles.TypefaceStyles
import supply.Suppliers
import supply.ValueSupplier

/**
 * Creates android.graphics.Typeface objects for a family name, weight and style.
 */
internal object TypefaceLoader : Component, Service, ValueSupplier {

    fun createTypeface(
        fontFamily: String?,
        fontWeight: FontWeight,
        fontStyle: Int
    ): Typeface {
        // Fast path: style 0, Normal weight and no family name return the shared default typeface.
        if (FontStyle.areEqual(fontStyle, 0) && fontWeight == FontWeight.Normal && (fontFamily == null || fontFamily.isEmpty())) {
            return Typeface.DEFAULT
        }
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Before API 28, the weight and style are collapsed into one Typeface style constant.
            val targetStyle = TypefaceStyles.toTypefaceStyle(fontWeight, fontStyle)
            if (fontFamily == null || fontFamily.isEmpty()) {
                Typeface.defaultFromStyle(targetStyle)
            } else {
                Typeface.create(fontFamily, targetStyle)
            }
        } else {
            // From API level 28 the weight and italic flag are applied to the family typeface
            val original = if (fontFamily == null) Typeface.DEFAULT else Typeface.create(
                fontFamily,
                0
            )
            // The numeric weight is passed as is. The italic flag is true only when the style
            // equals 1.
            TypefaceApi28.create(
                original,
                fontWeight.weight,
                FontStyle.areEqual(fontStyle, 1)
            )
        }
    }

    override fun get(): Any? {
        val defaultSupplier = Suppliers.defaultSupplier
        return FlagHolder.instance.current().value()
    }
}
