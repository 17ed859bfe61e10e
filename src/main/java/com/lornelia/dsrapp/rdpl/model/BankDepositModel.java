/*
 * Holds one deposit row: the constructor stores five Strings as given and the getters return them.
 * Nothing is parsed, so the amount stays text until a caller converts it.
 */
package com.lornelia.dsrapp.rdpl.model;

/**
 * One bank deposit row. Amount is a whole number, summed by the deposit list.
 */
public class BankDepositModel {
    private String Code;
    private String BankName;
    private String BranchName;
    /**
     * The amount is kept as text; converting a non-integer string fails at the caller, not here.
     */
    private String Amount;
    private String Date;

    public BankDepositModel(String code, String bankName, String branchName, String amount, String date) {
        Code = code;
        BankName = bankName;
        BranchName = branchName;
        Amount = amount;
        Date = date;
    }

    public String getCode() {
        return Code;
    }

    public String getBankName() {
        return BankName;
    }

    public String getBranchName() {
        return BranchName;
    }

    public String getAmount() {
        return Amount;
    }

    public String getDate() {
        return Date;
    }
}
