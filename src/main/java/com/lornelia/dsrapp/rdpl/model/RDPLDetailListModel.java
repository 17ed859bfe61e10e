/*
 * Holds one sale row as eight Strings: id, date, customer name, address, contact, package points,
 * kit and package cost. They are set by the constructor and returned unchanged; nothing is parsed
 * or checked.
 */
package com.lornelia.dsrapp.rdpl.model;

public class RDPLDetailListModel {
    private String mlmSaleId;
    private String date;
    private String customerName;
    private String address;
    private String contact;
    private String packagePoints;
    private String kit;
    private String packageCost;

    /**
     * The id comes first and the package cost last. All parameters are Strings, so argument order
     * alone decides which field each value lands in.
     */
    public RDPLDetailListModel(String mlmSaleId, String date, String customerName, String address, String contact, String packagePoints, String kit, String packageCost) {
        this.mlmSaleId = mlmSaleId;
        this.date = date;
        this.customerName = customerName;
        this.address = address;
        this.contact = contact;
        this.packagePoints = packagePoints;
        this.kit = kit;
        this.packageCost = packageCost;
    }

    public String getDate() {
        return date;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }

    public String getPackagePoints() {
        return packagePoints;
    }

    public String getKit() {
        return kit;
    }

    public String getPackageCost() {
        return packageCost;
    }
}
