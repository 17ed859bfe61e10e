/*
 * Holds an MLMID with an optional staff name and mobile number. The two constructors let callers
 * supply the ID alone or all three values, and the setters can fill the rest later.
 */
package com.lornelia.dsrapp.dsr.model;

public class MLMIDModel {
    private String MLMID;
    private String MLMStaffName;
    private String MLMStaffMobNo;

    /**
     * Leaves MLMStaffName and MLMStaffMobNo null until their setters run.
     */
    public MLMIDModel(String MLMID) {
        this.MLMID = MLMID;
    }

    public String getMLMStaffName() {
        return MLMStaffName;
    }

    public void setMLMStaffName(String MLMStaffName) {
        this.MLMStaffName = MLMStaffName;
    }

    public String getMLMStaffMobNo() {
        return MLMStaffMobNo;
    }

    public void setMLMStaffMobNo(String MLMStaffMobNo) {
        this.MLMStaffMobNo = MLMStaffMobNo;
    }

    public MLMIDModel(String MLMID, String MLMStaffName, String MLMStaffMobNo) {
        this.MLMID = MLMID;
        this.MLMStaffName = MLMStaffName;
        this.MLMStaffMobNo = MLMStaffMobNo;
    }

    public String getMLMID() {
        return MLMID;
    }

    public void setMLMID(String MLMID) {
        this.MLMID = MLMID;
    }

}
