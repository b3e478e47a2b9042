/*
 * Holds a campus with its contact details, coordinates and distance, filled by Gson with
 * phone_number and postal_address mapped onto camelCase fields. Being Serializable, the whole
 * object can be passed on as one value through Java serialization.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NearCampusesBean implements Serializable {

    private String id;
    private String name;
    @SerializedName("phone_number")
    private String phoneNumber;
    @SerializedName("postal_address")
    private String postalAddress;
    /**
     * Both coordinates are doubles read straight from the JSON; missing keys leave 0.0, which
     * cannot be told apart from a real position at zero.
     */
    private double latitude;
    private double longitude;
    /**
     * Metres from the user.
     */
    private int distance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPostalAddress() {
        return postalAddress;
    }

    public void setPostalAddress(String postalAddress) {
        this.postalAddress = postalAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
