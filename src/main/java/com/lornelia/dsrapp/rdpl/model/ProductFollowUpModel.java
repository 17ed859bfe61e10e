package com.lornelia.dsrapp.rdpl.model;

/**
 * A product follow-up row: the same ten fields, in the same order, as a welcome-call row.
 */
public class ProductFollowUpModel extends WelComeCallModel {

    public ProductFollowUpModel(String ID, String CustomerName, String MobileNo, String ProductName, String Date, String RemainDays, String Remark, String NextFollowDate, String StaffSalerName, String ValidityDays) {
        super(ID, CustomerName, MobileNo, ProductName, Date, RemainDays, Remark, NextFollowDate, StaffSalerName, ValidityDays);
    }
}
