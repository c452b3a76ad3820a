/*
 * Static helpers for BaikeTextView's line breaking. They classify characters as ASCII punctuation,
 * as members of Unicode punctuation blocks or as paired brackets, and they measure text width in
 * whole pixels through a Paint.
 */
package com.mm.android.messagemodule.ui.widget;

import android.graphics.Paint;

public class TextLayoutUtils {
    public static String normalizeSpaces(String inputText) {
        return inputText.replaceAll(" ", " ");
    }

    public static boolean isCjkPunctuation(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Whole Unicode blocks are matched, so HALFWIDTH_AND_FULLWIDTH_FORMS also counts
        // full-width letters and digits as punctuation.
        return ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /**
     * The widths are summed as floats and the total is rounded up. Example: three widths of 7.6
     * give 23. Null or empty text, or a null paint, gives 0.
     */
    public static int measureTextWidth(String text, Paint textPaint) {
        if (text == null || text.equals("") || textPaint == null) {
            return 0;
        }
        int len = text.length();
        float[] widths = new float[len];
        textPaint.getTextWidths(text, widths);
        float textWidth = 0;
        for (int i = 0; i < len; i++) {
            textWidth += widths[i];
        }

        return (int) Math.ceil(textWidth);
    }

    public static boolean isAsciiPunctuation(char c) {
        // Together the four ranges cover every printable ASCII character that is not a letter, a
        // digit or a space.
        if (c >= 0x0021 && c <= 0x002F) {
            return true;
        }

        if (c >= 0x003A && c <= 0x0040) {
            return true;
        }

        if (c >= 0x005B && c <= 0x0060) {
            return true;
        }

        if (c >= 0x007B && c <= 0x007E) {
            return true;
        }

        return false;
    }

    public static boolean isOpeningBracket(char c) {
        // Covers the ASCII brackets, full-width and CJK forms and the left curly double quote.
        // isClosingBracket lists the matching closers in the same order.
        return c == '“' || c == '《' || c == '（' || c == '【' || c == '(' || c == '<' || c == '[' || c == '{';
    }

    public static boolean isClosingBracket(char c) {
        return c == '”' || c == '》' || c == '）' || c == '】' || c == ')' || c == '>' || c == ']' || c == '}';
    }

}
