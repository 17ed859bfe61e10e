/*
 * Holds a daily-work entry in one of two independent field sets, each filled by its own
 * constructor: a five-value set (Id, Worktype, Date, ReMark, Time) and a seven-value set (ID,
 * WorkType, Name, MobileNo, Remark, Status, Totaltime). The sets share no storage, even where
 * names differ only by case. An object built with one constructor returns null from every getter
 * of the other set until that setter is called. Callers must therefore read with the getters that
 * match the constructor they used.
 */
package com.lornelia.dsrapp.dsr.model;

public class DailyWorkListModel {

    private String Id;
    private String Worktype;
    private String Date;
    private String ReMark;
    private String Time;

    /**
     * Second field set; Id/ID, Worktype/WorkType and ReMark/Remark are separate fields, so setting
     * one never changes its near-namesake.
     */
    private String ID;
    private String WorkType;
    private String Name;
    private String MobileNo;
    private String Remark;
    private String Status;
    private String Totaltime;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getWorktype() {
        return Worktype;
    }

    public void setWorktype(String worktype) {
        Worktype = worktype;
    }

    public String getReMark() {
        return ReMark;
    }

    public void setReMark(String reMark) {
        ReMark = reMark;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public DailyWorkListModel(String id, String worktype, String date,String reMark, String time) {
        Id = id;
        Worktype = worktype;
        Date=date;
        ReMark = reMark;
        Time = time;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getWorkType() {
        return WorkType;
    }

    public void setWorkType(String workType) {
        WorkType = workType;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTotaltime() {
        return Totaltime;
    }

    public void setTotaltime(String totaltime) {
        Totaltime = totaltime;
    }

    /**
     * Fills only the second set; Id, Worktype, Date, ReMark and Time stay null.
     */
    public DailyWorkListModel(String ID, String workType, String name, String mobileNo, String remark, String status, String totaltime) {
        this.ID = ID;
        WorkType = workType;
        Name = name;
        MobileNo = mobileNo;
        Remark = remark;
        Status = status;
        Totaltime = totaltime;
    }
}
