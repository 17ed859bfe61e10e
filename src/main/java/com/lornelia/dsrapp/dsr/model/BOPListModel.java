/*
 * Holds one list entry as ten String fields: a BOPID, customer name and mobile, an MLMID,
 * registration date, paid status and amount, location, a verifyOTP value and a remark. The only
 * constructor fills all ten at once. Each field also has a getter and setter, so a caller can
 * build a full record and then overwrite single values. Nothing here is parsed, checked or
 * derived; numbers and dates stay in whatever text form the caller passes.
 */
package com.lornelia.dsrapp.dsr.model;

public class BOPListModel {
    private String BOPID;
    private String BOPCustName;
    private String BOPCustMobile;
    private String MLMID;
    private String RegistrationDate;
    private String PaidStatus;
    /**
     * Kept as text like every other field, so any sum or comparison must parse it first; a null or
     * non-numeric value passes through unchanged.
     */
    private String PaidAmount;

    private String Location;

    private String verifyOTP;

    public String getVerifyOTP() {
        return verifyOTP;
    }

    public void setVerifyOTP(String verifyOTP) {
        this.verifyOTP = verifyOTP;
    }

    private String Remark;

    public String getBOPID() {
        return BOPID;
    }

    public void setBOPID(String BOPID) {
        this.BOPID = BOPID;
    }

    public String getBOPCustName() {
        return BOPCustName;
    }

    public void setBOPCustName(String BOPCustName) {
        this.BOPCustName = BOPCustName;
    }

    public String getBOPCustMobile() {
        return BOPCustMobile;
    }

    public void setBOPCustMobile(String BOPCustMobile) {
        this.BOPCustMobile = BOPCustMobile;
    }

    public String getMLMID() {
        return MLMID;
    }

    public void setMLMID(String MLMID) {
        this.MLMID = MLMID;
    }

    public String getRegistrationDate() {
        return RegistrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        RegistrationDate = registrationDate;
    }

    public String getPaidStatus() {
        return PaidStatus;
    }

    public void setPaidStatus(String paidStatus) {
        PaidStatus = paidStatus;
    }

    public String getPaidAmount() {
        return PaidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        PaidAmount = paidAmount;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getLocation() {

        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    /**
     * Location is the eighth argument, ahead of verifyOTP and remark, which differs from the order
     * the fields are declared in; since all ten are Strings, the compiler cannot catch swapped
     * arguments.
     */
    public BOPListModel(String BOPID, String BOPCustName, String bopCustMobile, String MLMID, String registrationDate, String paidStatus, String paidAmount, String location, String verifyOTP, String remark) {
        this.BOPID = BOPID;
        this.BOPCustName = BOPCustName;
        this.BOPCustMobile = bopCustMobile;
        this.MLMID = MLMID;
        RegistrationDate = registrationDate;
        PaidStatus = paidStatus;
        PaidAmount = paidAmount;
        Location = location;
        this.verifyOTP = verifyOTP;
        Remark = remark;
    }
}
