/*
 * Sealed base for font families flagged with isAndroidFont set to true; subclasses must live in
 * this package and module.
 */
package font

public sealed class SystemFontFamily : FontFamily(isAndroidFont = true)
