/*
 * Holds one customer entry as six Strings: CustId, CustName, CustLat, CustLongi, CustMobile and
 * CurreDate. All are set by the constructor and are individually replaceable through setters.
 */
package com.lornelia.dsrapp.dsr.model;

public class StaffsCustListModel {

    private String CustId;
    private String CustName;
    /**
     * Coordinates are stored as text; code that needs numeric values must parse both and handle
     * null or malformed input, since nothing here checks them.
     */
    private String CustLat;
    private String CustLongi;
    private String CustMobile;
    private String CurreDate;

    public String getCustId() {
        return CustId;
    }

    public void setCustId(String custId) {
        CustId = custId;
    }

    public String getCustName() {
        return CustName;
    }

    public void setCustName(String custName) {
        CustName = custName;
    }

    public String getCustLat() {
        return CustLat;
    }

    public void setCustLat(String custLat) {
        CustLat = custLat;
    }

    public String getCustLongi() {
        return CustLongi;
    }

    public void setCustLongi(String custLongi) {
        CustLongi = custLongi;
    }

    public String getCustMobile() {
        return CustMobile;
    }

    public void setCustMobile(String custMobile) {
        CustMobile = custMobile;
    }

    public String getCurreDate() {
        return CurreDate;
    }

    public void setCurreDate(String curreDate) {
        CurreDate = curreDate;
    }

    /**
     * Arguments follow field order, latitude before longitude; swapping them still compiles
     * because both are Strings.
     */
    public StaffsCustListModel(String custId, String custName, String custLat, String custLongi, String custMobile, String curreDate) {
        CustId = custId;
        CustName = custName;
        CustLat = custLat;
        CustLongi = custLongi;
        CustMobile = custMobile;
        CurreDate = curreDate;
    }
}
