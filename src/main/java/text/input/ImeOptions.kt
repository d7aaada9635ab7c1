/*
 * Holds the settings an input method is configured with as plain Ints and Booleans: single line,
 * capitalization, autocorrect, keyboard type and action. equals compares each field, passing the
 * Int codes to the matches helpers of KeyboardCapitalization, KeyboardType and ImeAction. hashCode
 * mixes the raw values, and toString turns the codes into names through the same three objects.
 */
package text.input

import text.input.KeyboardCapitalization.capitalizationName
import text.input.KeyboardType.keyboardTypeName

class ImeOptions(
    val singleLine: Boolean = false,
    val capitalization: Int = 0, // None
    val autoCorrect: Boolean = true,
    val keyboardType: Int = 1, // Text
    val imeAction: Int = 1
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImeOptions) return false
        if (singleLine != other.singleLine) return false
        if (!KeyboardCapitalization.matches(capitalization, other.capitalization)) return false
        if (autoCorrect != other.autoCorrect) return false
        if (!KeyboardType.matches(keyboardType, other.keyboardType)) return false
        if (!ImeAction.matches(imeAction, other.imeAction)) return false
        return true
    }

    override fun hashCode(): Int {
        // Mixes the fields in declaration order, each step multiplying the running value by 31 and
        // adding the next field's hash.
        var result = singleLine.hashCode()
        result = 31 * result + capitalization.hashCode()
        result = 31 * result + autoCorrect.hashCode()
        result = 31 * result + keyboardType.hashCode()
        result = 31 * result + imeAction.hashCode()
        return result
    }

    override fun toString(): String {
        // A code outside a known range prints as "Invalid", for example capitalization=9.
        return "ImeOptions(" +
                "singleLine=$singleLine, " +
                "capitalization=${capitalizationName(capitalization)}, " +
                "autoCorrect=$autoCorrect, " +
                "keyboardType=${keyboardTypeName(keyboardType)}, " +
                "imeAction=${ImeAction.imeActionName(imeAction)}" +
                ")"
    }

    /**
     * Equal to any ImeOptions built with no arguments.
     */
    companion object {
        /**
         * Options with every value at its default.
         */
        @JvmField
        val Default = ImeOptions()
    }
}
