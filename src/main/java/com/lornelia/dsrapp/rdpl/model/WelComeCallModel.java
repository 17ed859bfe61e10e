/*
 * Holds one welcome-call list entry as ten strings covering the customer, product, dates,
 * remaining and validity days, a remark and a staff saler name. The only constructor sets all ten,
 * and each getter and setter reads or replaces one field with no checks, so any of them may be
 * null if a caller passes null.
 */
package com.lornelia.dsrapp.rdpl.model;

public class WelComeCallModel {
    private String ID;
    private String CustomerName;
    private String MobileNo;
    private String ProductName;
    private String Date;
    /**
     * Day counts are kept as text, so comparing or subtracting them requires the caller to parse
     * them first; nothing here relates RemainDays to ValidityDays.
     */
    private String RemainDays;
    private String Remark;
    private String NextFollowDate;
    private String StaffSalerName;
    private String ValidityDays;

    /**
     * Ten positional String arguments: ID, customer name, mobile, product, date, remaining days,
     * remark, next follow date, staff saler name, validity days; since all share one type, an
     * out-of-order call compiles and fills the wrong fields.
     */
    public WelComeCallModel(String ID, String customerName, String MobileNo, String productName, String date, String remainDays, String remark, String nextFollowDate, String StaffSalerName,String ValidityDays) {
        this.ID = ID;
        this.CustomerName = customerName;
        this.MobileNo = MobileNo;
        this.ProductName = productName;
        this.Date = date;
        this.RemainDays = remainDays;
        this.Remark = remark;
        this.NextFollowDate = nextFollowDate;
        this.StaffSalerName = StaffSalerName;
        this.ValidityDays = ValidityDays;
    }

    public String getNextFollowDate() {

        return NextFollowDate;
    }

    public void setNextFollowDate(String nextFollowDate) {
        NextFollowDate = nextFollowDate;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String MobileNo) {
        this.MobileNo = MobileNo;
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

    public String getRemainDays() {
        return RemainDays;
    }

    public void setRemainDays(String remainDays) {
        RemainDays = remainDays;
    }

    public String getRemark() {
        return Remark;
    }

    public String getValidityDays() {
        return ValidityDays;
    }

    public void setValidityDays(String validityDays) {
        ValidityDays = validityDays;
    }



    public String getStaffSalerName() {
        return StaffSalerName;
    }

    public void setStaffSalerName(String staffSalerName) {
        StaffSalerName = staffSalerName;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
