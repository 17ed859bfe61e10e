/*
 * Holds one expense row as six Strings set by the constructor and returned unchanged. The amount
 * and date are not parsed.
 */
package com.lornelia.dsrapp.rdpl.model;

/**
 * One branch expense row of the expense list.
 */
public class ExpenseDetailModel {
    private String ExpID;
    private String BranchName;
    private String Code;
    private String Date;
    private String Particular;
    private String Amount;

    /**
     * The expense id comes first and the amount last. All parameters are Strings, so argument
     * order is the only thing tying values to fields.
     */
    public ExpenseDetailModel(String expID, String branchName, String code, String date, String particular, String amount) {
        ExpID = expID;
        BranchName = branchName;
        Code = code;
        Date = date;
        Particular = particular;
        Amount = amount;
    }

    public String getExpID() {
        return ExpID;
    }

    public String getBranchName() {
        return BranchName;
    }

    public String getCode() {
        return Code;
    }

    public String getDate() {
        return Date;
    }

    public String getParticular() {
        return Particular;
    }

    public String getAmount() {
        return Amount;
    }
}
