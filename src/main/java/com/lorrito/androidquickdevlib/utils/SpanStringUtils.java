/*
 * Builds text with a foreground color span or a relative size span over one character range. The
 * range is either given as offsets or found as the first match of a substring. Each String
 * overload casts its text to CharSequence and forwards to the matching CharSequence overload. The
 * substring versions only find the start index and then call the range versions, which check the
 * bounds and set the span. Null or empty text yields "", and a bad range or a missing substring
 * returns the text as given, so the result is never null.
 */
package com.lorrito.androidquickdevlib.utils;

import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanStringUtils {

    public static CharSequence foregroundColorSpan(String string, int start, int end, int color) {
        return foregroundColorSpan((CharSequence) string, start, end, color);
    }

    /**
     * A range is valid only if 0 <= start < length and start < end <= length. For "hello", start 1
     * and end 3 colors "el". Start 3 with end 3, or an end of 6, returns the input unchanged.
     */
    public static CharSequence foregroundColorSpan(CharSequence string, int start, int end, int color) {
        CharSequence cs;
        if (TextUtils.isEmpty(string)) {
            cs = "";
        } else if (!(start >= 0 && start < string.length() && end > start && end <= string.length())) {
            cs = string;
        } else {
            // The span goes on a new builder made from the text, not on the input object.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge outside the color.
            cs = new SpannableStringBuilder(string);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            ((SpannableStringBuilder) cs).setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return cs;
    }

    public static CharSequence foregroundColorSpan(String string, String substr, int color, boolean ignoreCase) {
        return foregroundColorSpan((CharSequence) string, substr, color, ignoreCase);
    }

    /**
     * Only the first occurrence is colored. An empty substr returns the text unchanged, without
     * searching.
     */
    public static CharSequence foregroundColorSpan(CharSequence string, String substr, int color, boolean ignoreCase) {
        CharSequence cs;
        if (TextUtils.isEmpty(string)) {
            cs = "";
        } else if (TextUtils.isEmpty(substr)) {
            cs = string;
        } else {
            int start;
            // Pattern.quote makes characters such as "." or "*" in substr match literally instead
            // of acting as regex operators.
            if (ignoreCase) {
                // The match is found in the original text, so its index is an offset into it.
                Matcher matcher = Pattern.compile(Pattern.quote(substr), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(string);
                start = matcher.find() ? matcher.start() : -1;
            } else {
                // This is a case-sensitive search on the plain text. For "Hello World" and
                // "World", start is 6, so the span covers 6 to 11.
                start = string.toString().indexOf(substr);
            }
            if (start >= 0) {
                cs = foregroundColorSpan(string, start, start + substr.length(), color);
            } else {
                cs = string;
            }
        }
        return cs;
    }

    /**
     * The int ratio is widened to float, so this overload can only scale by whole multiples such
     * as 2 or 3.
     */
    public static CharSequence fontSizeSpan(String string, int start, int end, int ratio) {
        return fontSizeSpan((CharSequence) string, start, end, (float) ratio);
    }

    /**
     * Applies the same bounds rule as the color version. The ratio multiplies the current text
     * size, so 2f doubles it and 0.5f halves it. The span is set on a new SpannableString, not on
     * the input.
     */
    public static CharSequence fontSizeSpan(CharSequence string, int start, int end, float ratio) {
        CharSequence cs;
        if (TextUtils.isEmpty(string)) {
            cs = "";
        } else if (!(start >= 0 && start < string.length() && end > start && end <= string.length())) {
            cs = string;
        } else {
            cs = new SpannableString(string);
            ((SpannableString) cs).setSpan(new RelativeSizeSpan(ratio), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return cs;
    }

    public static CharSequence fontSizeSpan(String string, String substr, int ratio, boolean ignoreCase) {
        return fontSizeSpan((CharSequence) string, substr, (float) ratio, ignoreCase);
    }

    /**
     * Resizes the first match only, found the same way as in the color search. A missing match
     * returns the text unchanged.
     */
    public static CharSequence fontSizeSpan(CharSequence string, String substr, float ratio, boolean ignoreCase) {
        CharSequence cs;
        if (TextUtils.isEmpty(string)) {
            cs = "";
        } else if (TextUtils.isEmpty(substr)) {
            cs = string;
        } else {
            int start;
            if (ignoreCase) {
                Matcher matcher = Pattern.compile(Pattern.quote(substr), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(string);
                start = matcher.find() ? matcher.start() : -1;
            } else {
                start = string.toString().indexOf(substr);
            }
            if (start >= 0) {
                cs = fontSizeSpan(string, start, start + substr.length(), ratio);
            } else {
                cs = string;
            }
        }
        return cs;
    }

}
