package com.beldevia.bbcf;

/**
 * Text formatting for the rows.
 */
public class FormatHelper {

    /**
     * Replaces the Latin digits 0-9 with the Persian digits U+06F0-U+06F9; every other character
     * stays.
     */
    public static String toPersianNumber(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            out.append(c >= '0' && c <= '9' ? (char) (c - '0' + '\u06F0') : c);
        }
        return out.toString();
    }
}
