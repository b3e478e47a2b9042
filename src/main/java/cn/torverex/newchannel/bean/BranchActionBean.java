/*
 * Holds one branch entry that Gson reads from JSON through its @SerializedName keys, and that
 * Android components pass around as a Parcelable. The Parcel constructor and writeToParcel handle
 * the same four strings in the same order, and CREATOR connects them for the framework. Equality
 * and hashing look only at the branch id and name.
 */
package cn.torverex.newchannel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class BranchActionBean implements Parcelable {

    @SerializedName("branch_id")
    private String branchId;
    @SerializedName("branch_name")
    private String branchName;
    @SerializedName("campaign_id")
    private String campaignId;
    @SerializedName("link_url")
    private String linkUrl;

    /**
     * The framework looks this static field up by its exact name when unmarshalling, and newArray
     * sizes the typed array used for parcelled arrays of beans.
     */
    public static final Creator<BranchActionBean> CREATOR = new Creator<BranchActionBean>() {
        @Override
        public BranchActionBean createFromParcel(Parcel in) {
            return new BranchActionBean(in);
        }

        @Override
        public BranchActionBean[] newArray(int size) {
            return new BranchActionBean[size];
        }
    };

    public BranchActionBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; swapping two reads would
     * silently put, say, the name into branchId.
     */
    protected BranchActionBean(Parcel in) {
        branchId = in.readString();
        branchName = in.readString();
        campaignId = in.readString();
        linkUrl = in.readString();
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(branchId);
        dest.writeString(branchName);
        dest.writeString(campaignId);
        dest.writeString(linkUrl);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BranchActionBean that = (BranchActionBean) o;
        // Campaign and link are ignored, so two beans for branch "1" named "A" with different link
        // URLs are equal and collapse to one entry in a HashSet.
        return Objects.equals(branchId, that.branchId) &&
                Objects.equals(branchName, that.branchName);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal beans always produce equal
        // hash codes.
        return Objects.hash(branchId, branchName);
    }
}
