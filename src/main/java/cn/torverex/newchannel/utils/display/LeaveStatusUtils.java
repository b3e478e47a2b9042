/*
 * Turns server codes for leave requests into display values. applyApprovalStatus sets a TextView's
 * label and color from the approval state. getLeaveReasonText maps a reason code to a localized
 * string.
 */
package cn.torverex.newchannel.utils.display;

import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.utils.ResUtils;

/**
 * 请假审批状态与原因的显示
 */
public final class LeaveStatusUtils {

    public static void applyApprovalStatus(TextView tvStatus,
                                           String status) {
        // All three pending stages show the same blue label, and all three rejection stages show
        // the same red label. Any code not listed leaves the view's current text and color
        // unchanged, which matters when views are reused.
        switch (status) {
            case "PENDING_BY_ASSISTANT":
            case "PENDING_BY_CAMPUS":
            case "PENDING_BY_ADMIN":
                tvStatus.setText("审核中");
                tvStatus.setTextColor(ResUtils.getColor(R.color.text_blue));
                break;
            case "REJECTED_BY_ASSISTANT":
            case "REJECTED_BY_CAMPUS":
            case "REJECTED_BY_ADMIN":
                tvStatus.setText("不通过");
                tvStatus.setTextColor(ResUtils.getColor(R.color.text_red));
                break;
            case "APPROVED":
                tvStatus.setText("已通过");
                tvStatus.setTextColor(ResUtils.getColor(R.color.text_green));
                break;
        }
    }

    public static String getLeaveReasonText(String key) {
        // An unknown reason code gives "".
        switch (key) {
            case "ILLNESS":
                return ResUtils.getString(R.string.reason_illness);
            case "FAMILY":
                return ResUtils.getString(R.string.reason_family);
            case "FORCE_MAJEURE":
                return ResUtils.getString(R.string.reason_force_majeure);
            case "CONFLICT":
                return ResUtils.getString(R.string.reason_conflict);
            case "OTHERS":
                return ResUtils.getString(R.string.reason_others);
        }
        return "";
    }
}
