/*
 * Exposes a Matcher's groups as a list, created on first access and reading the matcher on each
 * get. Index 0 is the whole match, and unmatched groups read as empty strings.
 */
package app.regex

class RegexMatchResult(
    @JvmField val matcher: java.util.regex.Matcher,
    input: CharSequence
) {
    @JvmField
    var groupValues_: List<String>? = null

    val groupValues: List<String>
        get() {
            if (groupValues_ == null) {
                groupValues_ = object : AbstractList<String>() {
                    override val size: Int get() = matcher.groupCount() + 1
                    override fun get(index: Int): String {
                        return matcher.group(index) ?: ""
                    }
                }
            }
            return groupValues_!!
        }
}
