/*
 * Wraps a single student QR code string, read by Gson from the "student_qr_code" key.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

public class StudentQRCodeBean {

    @SerializedName("student_qr_code")
    private String studentQrCode;

    public String getStudentQrCode() {
        return studentQrCode;
    }

    public void setStudentQrCode(String studentQrCode) {
        this.studentQrCode = studentQrCode;
    }
}
