/*
 * Builds styled text by applying one span (relative size, bold, normal style or foreground color)
 * to a character range of a string. Each String overload returns a new SpannableString, so styles
 * from separate calls do not stack. The SpannableString overload of setColor adds its span to the
 * given object and returns it, so a color can be layered over an earlier result.
 */
package cn.torverex.newchannel.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

public final class SpanUtils {

    public static SpannableString setRelativeSize(String source, float proportion, int start, int end) {
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(proportion);
        SpannableString spannableString = new SpannableString(source);
        // start and end are character offsets, end exclusive, and must lie within the source or
        // setSpan throws; for example, proportion 0.5f over 0 to 1 draws only the first character
        // at half size.
        spannableString.setSpan(relativeSizeSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString setBold(String source, int start, int end) {
        SpannableString spannableString = new SpannableString(source);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString setNormal(String source, int start, int end) {
        SpannableString spannableString = new SpannableString(source);
        StyleSpan boldSpan = new StyleSpan(Typeface.NORMAL);
        spannableString.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    public static SpannableString setColor(String source, int contextColorId, int start, int end) {
        SpannableString spannableString = new SpannableString(source);
        spannableString.setSpan(new ForegroundColorSpan(ResUtils.getColor(contextColorId)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString setColor(SpannableString spannableString, int contextColorId, int start, int end) {
        spannableString.setSpan(new ForegroundColorSpan(ResUtils.getColor(contextColorId)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
