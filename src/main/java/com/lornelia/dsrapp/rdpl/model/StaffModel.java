/*
 * Carries one staff record as strings, with an m-prefixed field for each attribute and a getter
 * and setter whose names drop the prefix, so mStaffRoleId is read through getStaffRoleId. Three
 * constructors cover different needs: an id and name pair, a full nineteen-value record, and an
 * empty object to be filled through setters. Any field a constructor does not set is null until
 * assigned, and no accessor checks or converts what it stores.
 */
package com.lornelia.dsrapp.rdpl.model;

public class StaffModel {
    /**
     * Identity fields; the two-argument constructor sets only these, so every other field of such
     * an object reads as null.
     */
    private String mStaffId;
    private String mStaffName;


    private String mStaffCode;
    private String mStaffAdd;
    private String mStaffMobile;
    /**
     * Date of birth is stored as raw text, as are mStaffRegDate and mStaffFormFee; none is parsed
     * here, so sorting or arithmetic on them needs conversion by the caller.
     */
    private String mStaffDOB;
    private String mStaffEmail;
    private String mStaffNote;
    private String mStaffRoleId;
    /**
     * Role is stored as both an id and a name, and the setters update them separately, so nothing
     * here keeps the two consistent; the trainer id and name work the same way.
     */
    private String mStaffRoleName;
    private String mStaffBranchId;
    private String mStaffBatchName;
    private String mStaffRegDate;
    private String mStaffFormFee;
    private String mStaffDSRActiveStaff;
    private String mStaffStatus;
    private String mStaffTrainerId;
    private String mStaffTrainerName;
    private String mStaffMLMId;


    public StaffModel(String mStaffId, String mStaffName) {
        this.mStaffId = mStaffId;
        this.mStaffName = mStaffName;
    }

    /**
     * Takes all nineteen values positionally, in the order id, code, name, address, mobile, DOB,
     * email, note, role id, role name, branch id, batch name, registration date, form fee,
     * DSRActiveStaff value, status, trainer id, trainer name and MLM id. Every parameter is a
     * String, so two swapped arguments compile and silently land in the wrong fields; callers have
     * to match this order exactly.
     */
    public StaffModel(String STAFFID, String StaffCode, String mStaffName, String STAFFADD, String STAFFMOBILE,
                      String STAFFDOB, String STAFFEMAIL, String STAFFNOTE,
                      String STAFFROLEID,String STAFFROLENAME,String mStaffBranchId,
                      String StaffBatchName,String StaffRegDate, String StaffFormFee,
                      String StaffDSRActiveStaff,String mStaffStatus,String StaffTrainerId,
                      String StaffTrainerName,String mStaffMLMId

    ) {
        this.mStaffId = STAFFID;
        this.mStaffCode = StaffCode;
        this.mStaffName = mStaffName;
        this.mStaffAdd = STAFFADD;
        this.mStaffMobile = STAFFMOBILE;
        this.mStaffDOB = STAFFDOB;
        this.mStaffEmail = STAFFEMAIL;
        this.mStaffNote = STAFFNOTE;
        this.mStaffRoleId = STAFFROLEID;
        this.mStaffRoleName = STAFFROLENAME;
        this.mStaffBranchId = mStaffBranchId;
        this.mStaffBatchName = StaffBatchName;

        this.mStaffRegDate = StaffRegDate;
        this.mStaffFormFee = StaffFormFee;
        this.mStaffDSRActiveStaff = StaffDSRActiveStaff;
        this.mStaffStatus = mStaffStatus;
        this.mStaffTrainerId = StaffTrainerId;
        this.mStaffTrainerName = StaffTrainerName;
        this.mStaffMLMId = mStaffMLMId;
    }


    /**
     * Leaves every field null; callers set what they need through the setters, which accept any
     * value including null.
     */
    public StaffModel() {

    }

    /**
     * Each accessor below reads or replaces its field directly, with no trimming or validation.
     */
    public String getStaffCode() {
        return mStaffCode;
    }

    public void setStaffCode(String mStaffCode) {
        this.mStaffCode = mStaffCode;
    }

    public String getStaffAdd() {
        return mStaffAdd;
    }

    public void setStaffAdd(String mStaffAdd) {
        this.mStaffAdd = mStaffAdd;
    }

    public String getStaffMobile() {
        return mStaffMobile;
    }

    public void setStaffMobile(String mStaffMobile) {
        this.mStaffMobile = mStaffMobile;
    }

    public String getStaffDOB() {
        return mStaffDOB;
    }

    public void setStaffDOB(String mStaffDOB) {
        this.mStaffDOB = mStaffDOB;
    }

    public String getStaffEmail() {
        return mStaffEmail;
    }

    public void setStaffEmail(String mStaffEmail) {
        this.mStaffEmail = mStaffEmail;
    }

    public String getStaffNote() {
        return mStaffNote;
    }

    public void setStaffNote(String mStaffNote) {
        this.mStaffNote = mStaffNote;
    }

    public String getStaffRoleId() {
        return mStaffRoleId;
    }

    public void setStaffRoleId(String mStaffRoleId) {
        this.mStaffRoleId = mStaffRoleId;
    }

    public String getStaffRoleName() {
        return mStaffRoleName;
    }

    public void setStaffRoleName(String mStaffRoleName) {
        this.mStaffRoleName = mStaffRoleName;
    }

    public String getStaffBranchId() {
        return mStaffBranchId;
    }

    public void setStaffBranchId(String mStaffBranchId) {
        this.mStaffBranchId = mStaffBranchId;
    }

    public String getStaffBatchName() {
        return mStaffBatchName;
    }

    public void setStaffBatchName(String mStaffBatchName) {
        this.mStaffBatchName = mStaffBatchName;
    }

    public String getStaffRegDate() {
        return mStaffRegDate;
    }

    public void setStaffRegDate(String mStaffRegDate) {
        this.mStaffRegDate = mStaffRegDate;
    }

    public String getStaffFormFee() {
        return mStaffFormFee;
    }

    public void setStaffFormFee(String mStaffFormFee) {
        this.mStaffFormFee = mStaffFormFee;
    }

    public String getStaffDSRActiveStaff() {
        return mStaffDSRActiveStaff;
    }

    public void setStaffDSRActiveStaff(String mStaffDSRActiveStaff) {
        this.mStaffDSRActiveStaff = mStaffDSRActiveStaff;
    }

    public String getStaffStatus() {
        return mStaffStatus;
    }

    public void setStaffStatus(String mStaffStatus) {
        this.mStaffStatus = mStaffStatus;
    }

    public String getStaffTrainerId() {
        return mStaffTrainerId;
    }

    public void setStaffTrainerId(String mStaffTrainerId) {
        this.mStaffTrainerId = mStaffTrainerId;
    }

    public String getStaffTrainerName() {
        return mStaffTrainerName;
    }

    public void setStaffTrainerName(String mStaffTrainerName) {
        this.mStaffTrainerName = mStaffTrainerName;
    }

    public String getStaffMLMId() {
        return mStaffMLMId;
    }

    public void setStaffMLMId(String mStaffMLMId) {
        this.mStaffMLMId = mStaffMLMId;
    }

    public String getStaffId() {
        return mStaffId;
    }

    public void setStaffId(String mStaffId) {
        this.mStaffId = mStaffId;
    }

    public String getStaffName() {
        return mStaffName;
    }

    public void setStaffName(String mStaffName) {
        this.mStaffName = mStaffName;
    }
}
