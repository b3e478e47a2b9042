/*
 * Immutable request body pairing a student number with a real name, which Gson serializes as
 * student_number and real_name.
 */
package cn.torverex.newchannel.bean.request;

import com.google.gson.annotations.SerializedName;

public class StudentRequest {

    @SerializedName("student_number")
    private String studentNumber;
    @SerializedName("real_name")
    private String realName;

    public StudentRequest(String studentNumber, String realName) {
        this.studentNumber = studentNumber;
        this.realName = realName;
    }
}
