package com.lornelia.dsrapp.rdpl.model;

/**
 * A customer follow-up row: the fields of a welcome-call row, but its constructor takes the staff seller
 * name and validity days before the next follow-up date.
 */
public class CustomerFollowUpModel extends WelComeCallModel {

    public CustomerFollowUpModel(String ID, String CustomerName, String MobileNo, String ProductName, String Date, String RemainDays, String Remark, String StaffSalerName, String ValidityDays, String NextFollowDate) {
        super(ID, CustomerName, MobileNo, ProductName, Date, RemainDays, Remark, NextFollowDate, StaffSalerName, ValidityDays);
    }
}
