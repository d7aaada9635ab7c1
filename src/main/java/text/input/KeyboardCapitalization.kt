/*
 * Maps capitalization codes 0 to 3 to names, and any other Int to "Invalid". Codes are compared by
 * plain equality, and the object also implements c1_2 through zza.
 */
package text.input

import analytics.internal.y9_2
import ug.c1_2
import ug.d1_2
import ug.e1_2

/**
 * Names of the keyboard capitalization values.
 */
object KeyboardCapitalization : c1_2 {

    @JvmStatic
    fun capitalizationName(capitalization: Int): String {
        return when (capitalization) {
            0 -> "None"
            1 -> "Characters"
            2 -> "Words"
            3 -> "Sentences"
            else -> "Invalid"
        }
    }

    override fun zza(): Any? {
        val flags: d1_2 = e1_2.c
        return y9_2.w.zza().zzq()
    }

    /**
     * Unknown codes match only themselves, so ImeOptions.equals treats capitalization 7 and 7 as
     * equal.
     */
    @JvmStatic
    fun matches(value: Int, other: Int): Boolean = value == other
}
