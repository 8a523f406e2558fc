/*
 * Escapes a string for LaTeX by copying it one character at a time and replacing the special
 * characters.
 */
package es.ua.dlsi.im.util;

/**
 * LaTeX helpers.
 */
public class LatexUtils {

    /**
     * Escapes the characters that LaTeX treats as special.
     */
    public static String encodeString(String s) {
        // A null input gives an empty string.
        if (s == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                // These three characters become text commands. For example, "a_b^c" becomes
                // "a\_b\textasciicircum{}c".
                case '\\': sb.append("\\textbackslash{}"); break;
                case '~': sb.append("\\textasciitilde{}"); break;
                case '^': sb.append("\\textasciicircum{}"); break;
                case '{': case '}': case '$': case '&': case '#': case '_': case '%':
                    sb.append('\\').append(c); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
