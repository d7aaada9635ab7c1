/*
 * Appends a decimal number, then a character: ("a", 12, 'b') gives "a12b".
 */
package app.ui.state;

public final class TextJoiner {
    public static final String join(String string, int n, char c) {
        return string + n + c;
    }
}
