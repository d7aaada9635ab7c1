/*
 * A system font family whose internal name is always null.
 */
package font

public class GenericFontFamily protected constructor() : SystemFontFamily() {

    internal val name: String? = null

}
