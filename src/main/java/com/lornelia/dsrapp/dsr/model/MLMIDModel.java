package com.lornelia.dsrapp.dsr.model;

/**
 * Holds an MLM id with a staff name and a mobile number, all Strings.
 */
public class MLMIDModel {
    private String MLMID;
    private String mMLMStaffName;
    private String MLMStaffMobNo;

    public MLMIDModel(String MLMID) {
        this.MLMID = MLMID;
    }

    public String getmMLMStaffName() {
        return mMLMStaffName;
    }

    public void setmMLMStaffName(String mMLMStaffName) {
        this.mMLMStaffName = mMLMStaffName;
    }

    public String getMLMStaffMobNo() {
        return MLMStaffMobNo;
    }

    public void setMLMStaffMobNo(String MLMStaffMobNo) {
        this.MLMStaffMobNo = MLMStaffMobNo;
    }

    /**
     * Sets all three fields from its arguments unchanged; each can be replaced later through its
     * setter.
     */
    public MLMIDModel(String MLMID, String mMLMStaffName, String MLMStaffMobNo) {
        this.MLMID = MLMID;
        this.mMLMStaffName = mMLMStaffName;
        this.MLMStaffMobNo = MLMStaffMobNo;
    }

    public String getMLMID() {
        return MLMID;
    }

    public void setMLMID(String MLMID) {
        this.MLMID = MLMID;
    }

}
