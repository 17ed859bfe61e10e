/*
 * Carries one customer's name, mobile, email, address and CustomerId as Strings, all supplied
 * together through the constructor and individually readable and replaceable through accessors; no
 * value is checked.
 */
package com.lornelia.dsrapp.dsr.model;

public class CustomerListModel {
    private String Name;
    private String Mobile;
    private String Email;
    private String Address;
    private String CustomerId;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    /**
     * CustomerId comes last, after name, mobile, email and address; since all five are Strings, a
     * misordered call still compiles and silently swaps values.
     */
    public CustomerListModel(String name, String mobile, String email, String address, String customerId) {
        Name = name;
        Mobile = mobile;
        Email = email;
        Address = address;
        CustomerId = customerId;
    }
}
