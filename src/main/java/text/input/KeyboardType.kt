/*
 * Maps keyboard type codes 1 to 8 to names, and 0 or any other Int to "Invalid". The default code
 * in ImeOptions, 1, names "Text". Codes are compared by plain Int equality, and the object
 * implements c1_2 through zza.
 */
package text.input

import analytics.internal.fb_2
import analytics.internal.gb_2
import ug.c1_2
import ug.d1_2
import ug.e1_2

/**
 * Names of the keyboard type values.
 */
object KeyboardType : c1_2 {

    @JvmStatic
    fun keyboardTypeName(keyboardType: Int): String {
        return when (keyboardType) {
            1 -> "Text"
            2 -> "Ascii"
            3 -> "Number"
            4 -> "Phone"
            5 -> "Uri"
            6 -> "Email"
            7 -> "Password"
            8 -> "NumberPassword"
            else -> "Invalid"
        }
    }

    override fun zza(): Any? {
        val flags: d1_2 = e1_2.c
        return (fb_2.w.v.zza() as gb_2).zza()
    }

    /**
     * Two options differ whenever their codes differ, even if both codes name "Invalid", such as 0
     * and 9.
     */
    @JvmStatic
    fun matches(value: Int, other: Int): Boolean = value == other
}
