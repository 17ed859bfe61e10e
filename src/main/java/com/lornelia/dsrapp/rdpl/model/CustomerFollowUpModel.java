package com.lornelia.dsrapp.rdpl.model;

/**
 * Customer follow-up row. Unlike WelComeCallModel, the constructor takes the seller's name and
 * the validity days before the next follow-up date.
 */
public class CustomerFollowUpModel {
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

    public CustomerFollowUpModel(String ID, String CustomerName, String MObilenO, String ProductName, String Date, String RemainDays, String Remark, String StaffSalerName, String ValidityDays, String NextFollowDate) {
        this.ID = ID;
        this.CustomerName = CustomerName;
        this.MObilenO = MObilenO;
        this.ProductName = ProductName;
        this.Date = Date;
        this.RemainDays = RemainDays;
        this.Remark = Remark;
        this.StaffSalerName = StaffSalerName;
        this.ValidityDays = ValidityDays;
        this.NextFollowDate = NextFollowDate;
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
