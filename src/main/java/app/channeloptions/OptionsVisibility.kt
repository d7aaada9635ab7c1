/*
 * Five flags, one for each option, passed to OptionsList as optionsVisibility.
 */
package app.channeloptions

data class OptionsVisibility(
    val record: Boolean,
    val reminder: Boolean,
    val favorite: Boolean,
    val language: Boolean,
    val block: Boolean
)
