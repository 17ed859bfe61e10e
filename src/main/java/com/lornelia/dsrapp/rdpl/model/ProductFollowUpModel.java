package com.lornelia.dsrapp.rdpl.model;

/**
 * Product follow-up (order) row, in the field order of WelComeCallModel: the next follow-up date
 * comes before the seller's name and the validity days.
 */
public class ProductFollowUpModel {
    private String ID;
    private String CustomerName;
    private String MObilenO;
    private String ProductName;
    private String Date;
    private String RemainDays;
    private String Remark;
    private String NextFollowDate;
    private String StaffSalerName;
    private String ValidityDays;

    public ProductFollowUpModel(String ID, String CustomerName, String MObilenO, String ProductName, String Date, String RemainDays, String Remark, String NextFollowDate, String StaffSalerName, String ValidityDays) {
        this.ID = ID;
        this.CustomerName = CustomerName;
        this.MObilenO = MObilenO;
        this.ProductName = ProductName;
        this.Date = Date;
        this.RemainDays = RemainDays;
        this.Remark = Remark;
        this.NextFollowDate = NextFollowDate;
        this.StaffSalerName = StaffSalerName;
        this.ValidityDays = ValidityDays;
    }

    public String getID() {
        return ID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getMObilenO() {
        return MObilenO;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getDate() {
        return Date;
    }

    public String getRemainDays() {
        return RemainDays;
    }

    public String getRemark() {
        return Remark;
    }

    public String getNextFollowDate() {
        return NextFollowDate;
    }

    public String getStaffSalerName() {
        return StaffSalerName;
    }

    public String getValidityDays() {
        return ValidityDays;
    }
}
