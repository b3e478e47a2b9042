/*
 * Builds the colored attendance line for a lesson. The line is the service_lesson_status text
 * followed by a status word. SpanUtils.setColor colors a range starting at character 5. Remedial
 * lessons get plain, uncolored text. Punctual and late entries also add the check-in time in
 * parentheses.
 */
package cn.torverex.newchannel.utils.display;

import android.text.SpannableString;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.bean.LessonBean;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.ResUtils;
import cn.torverex.newchannel.utils.SpanUtils;

public final class AttendanceSpanUtils {

    public static SpannableString buildAttendanceStatus(LessonBean lesson) {
        SpannableString spannableString;
        if (lesson.isRemedial()) {
            spannableString = new SpannableString(ResUtils.getString(R.string.check_in_remedial));
        } else {
            // Any status not listed, including "not", falls to the default "not checked in" text.
            switch (lesson.getAttendStatus()) {
                case "punctually":
                    // Colors characters 5 to 8, the three-character status word after the prefix.
                    // The time in parentheses keeps the default color. The late case uses 5 to 7.
                    spannableString = SpanUtils.setColor(ResUtils.getString(R.string.service_lesson_status) + ResUtils.getString(R.string.check_in_punctually) + "(" + DateUtils.formatMonthDayTime(lesson.getAttendTime()) + ")", R.color.text_green, 5, 8);
                    break;
                case "late":
                    spannableString = SpanUtils.setColor(ResUtils.getString(R.string.service_lesson_status) + ResUtils.getString(R.string.check_in_late) + "(" + DateUtils.formatMonthDayTime(lesson.getAttendTime()) + ")", R.color.text_not_check, 5, 7);
                    break;
                case "truancy":
                    spannableString = buildStatusSpan(R.string.check_in_truancy, 2);
                    break;
                case "absence":
                    spannableString = buildStatusSpan(R.string.check_in_absence, 2);
                    break;
                case "not":
                default:
                    spannableString = buildStatusSpan(R.string.check_in_not, 3);
                    break;
            }
        }
        return spannableString;
    }

    /**
     * endOffset is the length of the status word, so 2 gives the range 5 to 7. These offsets
     * depend on the character counts of the resource strings.
     */
    private static SpannableString buildStatusSpan(int statusResId, int endOffset) {
        return SpanUtils.setColor(ResUtils.getString(R.string.service_lesson_status) + ResUtils.getString(statusResId), R.color.text_not_check, 5, 5 + endOffset);
    }
}
