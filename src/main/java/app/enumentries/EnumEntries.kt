/*
 * Read-only list type for enum constants, sealed to this package and module.
 */
package app.enumentries

internal sealed interface EnumEntries<E : Enum<E>> : List<E>
