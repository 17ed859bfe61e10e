/*
 * Holds one row of a staff transfer list: a date, a staff name, the existing and transferred
 * branches, and a status, all as strings. The single constructor fills every field, and each
 * setter replaces one value without validation.
 */
package com.lornelia.dsrapp.rdpl.model;

public class StaffTransferDetailListModel {
    /**
     * The date is stored as given text, not parsed, so any ordering of rows by date needs
     * conversion by the reader.
     */
    private String StaffTransDate;
    private String StaffTransStaffName;
    private String StaffTransExistBranch;
    private String StaffTransTransferredBranch;
    private String StaffTransStatus;

    /**
     * Five String arguments in date, staff name, existing branch, transferred branch, status
     * order; swapping the two branch arguments still compiles but stores each branch in the
     * other's field.
     */
    public StaffTransferDetailListModel(String staffTransDate, String staffTransStaffName, String staffTransExistBranch, String staffTransTransferredBranch, String staffTransStatus) {
        StaffTransDate = staffTransDate;
        StaffTransStaffName = staffTransStaffName;
        StaffTransExistBranch = staffTransExistBranch;
        StaffTransTransferredBranch = staffTransTransferredBranch;
        StaffTransStatus = staffTransStatus;
    }

    public String getStaffTransDate() {
        return StaffTransDate;
    }

    public void setStaffTransDate(String staffTransDate) {
        StaffTransDate = staffTransDate;
    }

    public String getStaffTransStaffName() {
        return StaffTransStaffName;
    }

    public void setStaffTransStaffName(String staffTransStaffName) {
        StaffTransStaffName = staffTransStaffName;
    }

    public String getStaffTransExistBranch() {
        return StaffTransExistBranch;
    }

    public void setStaffTransExistBranch(String staffTransExistBranch) {
        StaffTransExistBranch = staffTransExistBranch;
    }

    public String getStaffTransTransferredBranch() {
        return StaffTransTransferredBranch;
    }

    public void setStaffTransTransferredBranch(String staffTransTransferredBranch) {
        StaffTransTransferredBranch = staffTransTransferredBranch;
    }

    public String getStaffTransStatus() {
        return StaffTransStatus;
    }

    public void setStaffTransStatus(String staffTransStatus) {
        StaffTransStatus = staffTransStatus;
    }
}
