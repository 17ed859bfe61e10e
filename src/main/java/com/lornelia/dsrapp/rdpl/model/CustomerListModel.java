package com.lornelia.dsrapp.rdpl.model;

/**
 * One customer of the branch with the staff member who serves them. All five values are Strings,
 * stored unchanged.
 */
public class CustomerListModel {
    private String Name;
    private String Mobile;
    private String Email;
    private String Address;
    private String StaffName;

    public CustomerListModel(String name, String mobile, String email, String address, String staffName) {
        Name = name;
        Mobile = mobile;
        Email = email;
        Address = address;
        StaffName = staffName;
    }

    public String getName() {
        return Name;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getEmail() {
        return Email;
    }

    public String getAddress() {
        return Address;
    }

    public String getStaffName() {
        return StaffName;
    }
}
