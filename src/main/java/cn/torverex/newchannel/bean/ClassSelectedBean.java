/*
 * Carries six strings that describe a chosen set of classes between Android components as a
 * Parcelable. Fields with plural names are still held as single strings, and nothing here splits
 * them. The only constructor reads from a Parcel, so outside subclasses, new instances come
 * through CREATOR.createFromParcel.
 */
package cn.torverex.newchannel.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassSelectedBean implements Parcelable {

    private String ids;
    private String numbers;
    private String startDate;
    private String endDate;
    private String campusNames;
    private String campusIds;

    /**
     * Required by the Parcelable contract; the framework finds it by this exact name.
     */
    public static final Creator<ClassSelectedBean> CREATOR = new Creator<ClassSelectedBean>() {
        @Override
        public ClassSelectedBean createFromParcel(Parcel in) {
            return new ClassSelectedBean(in);
        }

        @Override
        public ClassSelectedBean[] newArray(int size) {
            return new ClassSelectedBean[size];
        }
    };

    /**
     * The read order mirrors writeToParcel exactly, so adding a field means adding it at the same
     * position in both methods.
     */
    protected ClassSelectedBean(Parcel in) {
        ids = in.readString();
        numbers = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        campusNames = in.readString();
        campusIds = in.readString();
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getNumbers() {
        return numbers;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCampusNames() {
        return campusNames;
    }

    public void setCampusNames(String campusNames) {
        this.campusNames = campusNames;
    }

    public String getCampusIds() {
        return campusIds;
    }

    public void setCampusIds(String campusIds) {
        this.campusIds = campusIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all six fields, null ones included, because Parcel.writeString records a null and
     * readString returns it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ids);
        dest.writeString(numbers);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(campusNames);
        dest.writeString(campusIds);
    }
}
