/*
 * Holds one row of a staff live-location list as plain strings, filled by whichever of three
 * constructors matches the data at hand. One constructor sets a staff member's current position
 * with name and mobile. Another sets a customer's name, position, mobile, date and description,
 * and the third sets an id, name, mobile and the current, login and logout coordinates. Fields a
 * constructor skips stay null until the matching setter is called, so readers must handle null for
 * any group the chosen constructor did not fill.
 */
package com.lornelia.dsrapp.rdpl.model;

public class StaffLiveListModel {
    private String id;
    private String Name;
    private String Mobile;
    /**
     * Coordinates are kept as text and nothing here parses them, so any numeric check belongs to
     * the code that reads them.
     */
    private String Latitude;
    private String Longitude;
    private String LoginLatitude;
    private String LogoutLatitude;
    private String LoginLongitude;
    private String LogoutLongitude;


    private String CustName;
    private String CustMob;
    private String CustLat;
    private String CustLong;
    private String CustCurDate;
    private String CustDescription;

    /**
     * Arguments come in latitude, longitude, name, mobile order, unlike the field order, and since
     * all four are String a swapped call still compiles; id, login, logout and customer fields
     * stay null.
     */
    public StaffLiveListModel(String latitude, String longitude, String name, String mobile) {
        this.Latitude = latitude;
        this.Longitude = longitude;
        this.Name = name;
        this.Mobile = mobile;
    }

    public String getCustName() {
        return CustName;
    }

    public void setCustName(String custName) {
        CustName = custName;
    }

    public String getCustMob() {
        return CustMob;
    }

    public void setCustMob(String custMob) {
        CustMob = custMob;
    }

    public String getCustLat() {
        return CustLat;
    }

    public void setCustLat(String custLat) {
        CustLat = custLat;
    }

    public String getCustLong() {
        return CustLong;
    }

    public void setCustLong(String custLong) {
        CustLong = custLong;
    }

    public String getCustCurDate() {
        return CustCurDate;
    }

    public void setCustCurDate(String custCurDate) {
        CustCurDate = custCurDate;
    }

    public String getCustDescription() {
        return CustDescription;
    }

    public void setCustDescription(String custDescription) {
        CustDescription = custDescription;
    }

    /**
     * Mobile comes after the two coordinates in this argument list, so the expected call is (name,
     * lat, long, mob, date, desc); all staff fields, including id, stay null.
     */
    public StaffLiveListModel(String CustName, String CustLat, String CustLong, String CustMob, String CustCurDate, String CustDescription) {
        this.CustName = CustName;
        this.CustMob = CustMob;
        this.CustLat = CustLat;
        this.CustLong = CustLong;
        this.CustCurDate = CustCurDate;
        this.CustDescription = CustDescription;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLoginLatitude() {
        return LoginLatitude;
    }

    public void setLoginLatitude(String loginLatitude) {
        LoginLatitude = loginLatitude;
    }

    public String getLogoutLatitude() {
        return LogoutLatitude;
    }

    public void setLogoutLatitude(String logoutLatitude) {
        LogoutLatitude = logoutLatitude;
    }

    public String getLoginLongitude() {
        return LoginLongitude;
    }

    public void setLoginLongitude(String loginLongitude) {
        LoginLongitude = loginLongitude;
    }

    public String getLogoutLongitude() {
        return LogoutLongitude;
    }

    public void setLogoutLongitude(String logoutLongitude) {
        LogoutLongitude = logoutLongitude;
    }

    /**
     * Arguments pair login latitude with login longitude, then logout latitude with logout
     * longitude, while the assignments follow the field order; the customer fields stay null.
     */
    public StaffLiveListModel(String id, String Name, String mobile, String latitude, String longitude, String loginLatitude, String loginLongitude, String logoutLatitude, String logoutLongitude) {
        this.id = id;
        this.Name = Name;
        this.Mobile = mobile;
        this.Latitude = latitude;
        this.Longitude = longitude;
        this.LoginLatitude = loginLatitude;
        this.LogoutLatitude = logoutLatitude;
        this.LoginLongitude = loginLongitude;
        this.LogoutLongitude = logoutLongitude;
    }
}
