/*
 * A font family with isAndroidFont set to false and no fields. Any two instances compare equal,
 * and its text form always reports a null typeface.
 */
package font

public class LoadedFontFamily protected constructor() : FontFamily(isAndroidFont = false) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoadedFontFamily) return false

        return true
    }


    override fun hashCode(): Int {
        // there is no typeface to hash
        throw NullPointerException()
    }

    override fun toString(): String {
        return "LoadedFontFamily(typeface=null)"
    }


}
