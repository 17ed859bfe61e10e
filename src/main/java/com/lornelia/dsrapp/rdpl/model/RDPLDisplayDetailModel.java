/*
 * Holds one display row of seven Strings (code, date, customer name, address, contact, package and
 * package points). They are stored by the constructor and returned unchanged by getters.
 */
package com.lornelia.dsrapp.rdpl.model;

public class RDPLDisplayDetailModel {
    private String code;
    private String date;
    private String custName;
    private String address;
    private String contact;
    private String pkg;
    private String pkgPoint;

    /**
     * The package name comes before its points. Both are Strings, so passing them the other way
     * round compiles.
     */
    public RDPLDisplayDetailModel(String code, String date, String custName, String address, String contact, String pkg, String pkgPoint) {
        this.code = code;
        this.date = date;
        this.custName = custName;
        this.address = address;
        this.contact = contact;
        this.pkg = pkg;
        this.pkgPoint = pkgPoint;
    }

    public String getCode() {
        return code;
    }

    public String getDate() {
        return date;
    }

    public String getCustName() {
        return custName;
    }

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }

    public String getPkg() {
        return pkg;
    }

    public String getPkgPoint() {
        return pkgPoint;
    }
}
