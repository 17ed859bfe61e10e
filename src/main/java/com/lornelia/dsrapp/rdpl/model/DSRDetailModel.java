/*
 * Holds one entry's nine values as the Strings given, with no parsing or checks. Advance,
 * security, quantity, bonus and fine therefore stay text, and any arithmetic must convert them
 * first.
 */
package com.lornelia.dsrapp.rdpl.model;

/**
 * One DSR entry row. The sale id is the entry's ID, sent back when the entry is updated.
 */
public class DSRDetailModel {
    private String SaleId;
    private String StaffName;
    private String Date;
    private String ProductName;
    /**
     * The money and count fields from here down are only stored and returned, never validated.
     */
    private String Advance;
    private String Security;
    private String Qty;
    private String Bonus;
    private String Fine;

    /**
     * Arguments are positional Strings: sale id first, fine last. Swapping two of them still
     * compiles, so callers must keep this exact order.
     */
    public DSRDetailModel(String saleId, String staffName, String date, String productName, String advance, String security, String qty, String bonus, String fine) {
        SaleId = saleId;
        StaffName = staffName;
        Date = date;
        ProductName = productName;
        Advance = advance;
        Security = security;
        Qty = qty;
        Bonus = bonus;
        Fine = fine;
    }

    public String getSaleId() {
        return SaleId;
    }

    public String getStaffName() {
        return StaffName;
    }

    public String getDate() {
        return Date;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getAdvance() {
        return Advance;
    }

    public String getSecurity() {
        return Security;
    }

    public String getQty() {
        return Qty;
    }

    public String getBonus() {
        return Bonus;
    }

    public String getFine() {
        return Fine;
    }
}
