/*
 * Holds one follow-up entry as seven Strings: an id, customer name, mobile, product name, a date,
 * a Remaindays value and a remark. The constructor sets all seven, and each can be read or
 * replaced later through its accessor; none is checked.
 */
package com.lornelia.dsrapp.dsr.model;

public class CustomerFollowUpModel {
    private String id;
    private String CustName;
    private String Mobile;
    private String ProductName;
    private String Date;
    /**
     * Stored exactly as passed in; nothing here computes it from Date, so the two can disagree if
     * only one is updated.
     */
    private String Remaindays;
    private String Remark;

    public String getCustName() {
        return CustName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCustName(String custName) {
        CustName = custName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getRemaindays() {
        return Remaindays;
    }

    public void setRemaindays(String remaindays) {
        Remaindays = remaindays;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * Parameters map one-to-one to fields in declaration order, with id first.
     */
    public CustomerFollowUpModel(String id, String custName, String mobile, String productName, String date, String remaindays, String remark) {
        this.id = id;
        CustName = custName;
        Mobile = mobile;
        ProductName = productName;
        Date = date;
        Remaindays = remaindays;
        Remark = remark;
    }
}
